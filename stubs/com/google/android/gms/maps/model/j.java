// Stand-in for Google Play services' Marker (maps): keeps what the app sets on it.
package com.google.android.gms.maps.model;

import java.util.List;

public final class j {
	private final List<j> map;
	private final String id;
	private LatLng position;
	private BitmapDescriptor icon;
	private String title;
	private boolean visible = true;
	private boolean draggable;
	private boolean infoWindowShown;

	/** A marker made from the options, on the map's list of markers. */
	public j(List<j> map, String id, MarkerOptions options) {
		this.map = map;
		this.id = id;
		this.position = options.position;
		this.icon = options.icon;
		this.title = options.title;
	}

	/** remove */
	public void a() {
		map.remove(this);
	}

	/** setAnchor: where the image sits on the position; nothing is drawn here. */
	public void a(float u, float v) {
	}

	/** setIcon */
	public void a(BitmapDescriptor icon) {
		this.icon = icon;
	}

	/** setPosition */
	public void a(LatLng position) {
		this.position = position;
	}

	/** setTitle */
	public void a(String title) {
		this.title = title;
	}

	/** setVisible */
	public void a(boolean visible) {
		this.visible = visible;
	}

	/** setDraggable */
	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	/** getId */
	public String b() {
		return id;
	}

	/** getPosition */
	public LatLng c() {
		return position;
	}

	/** showInfoWindow */
	public void d() {
		infoWindowShown = true;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
