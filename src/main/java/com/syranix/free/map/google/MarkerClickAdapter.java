/*
 * Wraps each clicked marker in a new GoogleMarker before handing it to the app's
 * MarkerClickListener, and returns that listener's answer unchanged. Because the wrapper is new
 * each time, identity checks on it must use isSameMarker.
 */
package com.syranix.free.map.google;

import com.google.android.gms.maps.model.j;

class MarkerClickAdapter implements com.google.android.gms.maps.i {
    final GoogleMapController controller;
	private final com.syranix.free.map.MarkerClickListener markerClickListener;

	MarkerClickAdapter(GoogleMapController mapController, com.syranix.free.map.MarkerClickListener markerClickCallback) {
        controller = mapController;
	    markerClickListener = markerClickCallback;
    }

    @Override
    public boolean a(j marker) {
	    return markerClickListener.onMarkerClick(new GoogleMarker(marker));
    }

}
