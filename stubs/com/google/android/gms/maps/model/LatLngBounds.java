// Stand-in for Google Play services' LatLngBounds (maps): the box between two corners.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public LatLng getCenter() {
		return new LatLng((southwest.a + northeast.a) / 2, (southwest.b + northeast.b) / 2);
	}
}
