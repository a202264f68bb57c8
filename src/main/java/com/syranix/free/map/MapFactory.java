/*
 * Creates the Google-backed objects behind the MapController and RoutePoints interfaces.
 * getMapController accepts only a SupportMapFragment; any other Fragment makes the cast throw
 * ClassCastException.
 */
package com.syranix.free.map;

import android.support.v4.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;
import com.syranix.free.map.google.GoogleMapController;
import com.syranix.free.map.google.GoogleRoutePoints;

public class MapFactory {

	public static MapController getMapController(Fragment mapFragment) {
		return new GoogleMapController(((SupportMapFragment) mapFragment).b());
	}

	public static RoutePoints createRoutePoints() {
		return new GoogleRoutePoints();
	}

	public static RoutePoints createRoutePoints(int size) {
		return new GoogleRoutePoints(size);
	}

}
