// Stand-in for Google Play services' LatLngBounds.Builder (maps).
package com.google.android.gms.maps.model;

public final class g {
	private double south = Double.POSITIVE_INFINITY;
	private double west = Double.POSITIVE_INFINITY;
	private double north = Double.NEGATIVE_INFINITY;
	private double east = Double.NEGATIVE_INFINITY;

	/** include: grows the box to hold the point. */
	public g a(LatLng point) {
		south = Math.min(south, point.a);
		west = Math.min(west, point.b);
		north = Math.max(north, point.a);
		east = Math.max(east, point.b);
		return this;
	}

	/** build */
	public LatLngBounds a() {
		return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
	}
}
