/*
 * Receives the resolved starting location, stores it as the route's start point and starts the
 * route search again with the updated pair.
 */
package com.syranix.free.autoStart.activity;

import android.location.Location;

import com.syranix.free.util.address.LocationCallback;

class StartLocationListener implements LocationCallback {
    final CreateNewRouteActivity activity;

    StartLocationListener(CreateNewRouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocation(Location location) {
        activity.startingPoint = activity.pointFromLocation(location);
        activity.launchRouteSearch();
    }
}
