/*
 * Map-ready callback that fits the map around the route's start, end and waypoints, then has the
 * activity redraw the path. activity.routeInfo must already be set, as RouteBuildTask does.
 */
package com.syranix.free.classic.activity;

import com.syranix.free.map.MapReadyListener;
import com.syranix.free.util.MapHelper;

import java.util.ArrayList;
import java.util.List;

class RouteSaveCallback implements MapReadyListener {

	final EditRideActivity activity;

	RouteSaveCallback(EditRideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapReady() {
		List geoPoints = new ArrayList<>();
		geoPoints.add(activity.routeInfo.getStartPoint());
		geoPoints.add(activity.routeInfo.getEndPoint());
		geoPoints.addAll(activity.routeInfo.getWayPoints());

		MapHelper.fitBounds(geoPoints, activity.map);

		activity.updatePath();
	}

}
