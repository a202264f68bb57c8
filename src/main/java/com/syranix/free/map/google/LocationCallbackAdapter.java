/*
 * Passes each Location received in a() unchanged to the app's LocationChangeListener;
 * GoogleMapController creates one adapter per setOnLocationChangeListener call.
 */
package com.syranix.free.map.google;

import android.location.Location;

import com.google.android.gms.maps.k;

class LocationCallbackAdapter implements k {
    final GoogleMapController controller;
	private final com.syranix.free.map.LocationChangeListener locationListener;

    LocationCallbackAdapter(GoogleMapController mapController, com.syranix.free.map.LocationChangeListener locationCallback) {
        controller = mapController;
	    locationListener = locationCallback;
    }

    @Override
    public void a(Location location) {
	    locationListener.onLocationChanged(location);
    }

}
