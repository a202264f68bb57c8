/*
 * Handles the result of a location request. A non-null fix is saved and starts the tracker. A null
 * result asks again unless the owner has stopped.
 */
package com.syranix.free.waitingActivity;

import android.location.Location;

import com.syranix.free.util.address.LocationCallback;

class LocationUpdateListener implements LocationCallback {

	final DynamicRidesharingInitializer owner;

	LocationUpdateListener(DynamicRidesharingInitializer owner) {
		this.owner = owner;
	}

	@Override
	public void onLocation(Location location) {
		if (location != null) {
			owner.saveLastLocation(location);
			owner.initRoute(location);
			// The ride is posted ahead only for a delayed start, where timeMode is not zero, and
			// only when the profile is unavailable.
			if (owner.timeMode != 0 && !owner.profile.isAvailable()) {
				owner.startRouteTask(location);
			}
		} else if (!owner.isStopped()) {
			// No luck request again.
			owner.requestFirstLocation();
		}
	}
}
