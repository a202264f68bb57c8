// Stand-in for Google Play services' PolylineOptions (maps).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PolylineOptions {
	final List<LatLng> points = new ArrayList<>();
	int color = 0xff000000;

	/** add */
	public PolylineOptions a(LatLng... points) {
		Collections.addAll(this.points, points);
		return this;
	}

	/** addAll */
	public PolylineOptions a(List<LatLng> points) {
		this.points.addAll(points);
		return this;
	}

	/** geodesic: how the line is drawn; nothing is drawn here. */
	public PolylineOptions a(boolean geodesic) {
		return this;
	}

	/** color */
	public PolylineOptions a(int color) {
		this.color = color;
		return this;
	}

	/** width: how the line is drawn; nothing is drawn here. */
	public PolylineOptions a(float width) {
		return this;
	}
}
