// Stand-in for Google Play services' Polyline (maps): keeps its points, colour and visibility.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class m {
	private final List<m> map;
	private List<LatLng> points;
	private final int color;
	private boolean visible = true;

	/** A line made from the options, on the map's list of lines. */
	public m(List<m> map, PolylineOptions options) {
		this.map = map;
		this.points = new ArrayList<>(options.points);
		this.color = options.color;
	}

	/** remove */
	public void a() {
		map.remove(this);
	}

	/** setPoints */
	public void a(List<LatLng> points) {
		this.points = new ArrayList<>(points);
	}

	/** getPoints: a copy. */
	public List<LatLng> b() {
		return new ArrayList<>(points);
	}

	/** getColor */
	public int c() {
		return color;
	}

	/** isVisible */
	public boolean d() {
		return visible;
	}

	/** setVisible */
	public void a(boolean visible) {
		this.visible = visible;
	}
}
