/*
 * Adapts a single library marker object to the app's Marker interface, converting positions
 * through GoogleMapUtils. Several wrappers may exist for the same underlying marker, because the
 * click and drag adapters create a new one for every event.
 */
package com.syranix.free.map.google;

import com.google.android.gms.maps.model.j;
import com.syranix.free.map.Marker;
import com.syranix.free.util.GeoPoint;

public class GoogleMarker implements Marker {
    private final j marker;

    public GoogleMarker(j marker) {
        this.marker = marker;
    }

	@Override
	public void remove() {
		marker.a();
	}

	@Override
	public void setAnchor(float shift, float scale) {
		marker.a(shift, scale);
	}

	@Override
	public void setIcon(int iconRes) {
		marker.a(com.google.android.gms.maps.model.b.a(iconRes));
	}

	@Override
	public void setPosition(GeoPoint p) {
		marker.a(GoogleMapUtils.toLatLng(p));
	}

	@Override
	public void setTitle(String newTitle) {
		marker.a(newTitle);
	}

	@Override
	public void setVisible(boolean visible) {
		marker.a(visible);
	}

	@Override
	public void setDraggable(boolean draggable) {
		marker.setDraggable(draggable);
	}

	@Override
	public boolean isSameMarker(com.syranix.free.map.Marker marker2) {
		// Compares the wrapped objects with equals, so two separately created wrappers of one
		// marker match; any argument that is not a GoogleMarker gives false.
		return marker2 instanceof GoogleMarker && this.marker.equals(((GoogleMarker) marker2).marker);
	}

	@Override
	public GeoPoint getPosition() {
		return GoogleMapUtils.toGeoPoint(marker.c());
	}

	@Override
	public boolean isSamePosition(com.syranix.free.map.Marker marker2) {
		// Uses exact LatLng equality with no tolerance, so markers even slightly apart count as
		// different.
		return marker2 instanceof GoogleMarker && this.marker.c().equals(((GoogleMarker) marker2).marker.c());
	}

	@Override
	public void showInfoWindow() {
		marker.d();
	}
}
