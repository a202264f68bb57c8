/*
 * Implements the library interface by passing its a() call straight to the app's MapReadyListener;
 * GoogleMapController.setOnMapReadyListener creates it.
 */
package com.syranix.free.map.google;

class MapReadyAdapter implements com.google.android.gms.maps.h {
    final GoogleMapController controller;
	private final com.syranix.free.map.MapReadyListener readyListener;

    MapReadyAdapter(GoogleMapController mapController, com.syranix.free.map.MapReadyListener readyCallback) {
        controller = mapController;
        readyListener = readyCallback;
    }

    @Override
    public void a() {
        readyListener.onMapReady();
    }

}
