/*
 * Receives the resolved destination location, stores it as the route's end point and starts the
 * route search again with the updated pair.
 */
package com.syranix.free.autoStart.activity;

import android.location.Location;

import com.syranix.free.util.address.LocationCallback;

class EndLocationListener implements LocationCallback {
    final CreateNewRouteActivity activity;

    EndLocationListener(CreateNewRouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocation(Location location) {
        activity.destinationPoint = activity.pointFromLocation(location);
        activity.launchRouteSearch();
    }
}
