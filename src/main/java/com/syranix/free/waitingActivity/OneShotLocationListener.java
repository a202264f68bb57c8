/*
 * Map location listener, bound by setMapDisplay, that centres the camera on the user's first
 * reported position and ignores later updates.
 */
package com.syranix.free.waitingActivity;

import android.location.Location;

import com.syranix.free.map.LocationChangeListener;
import com.syranix.free.map.MapController;

class OneShotLocationListener implements LocationChangeListener {

	private final MapController map;
	/**
	 * Set after the first camera move and never reset, so re-centring needs a new listener.
	 */
	private boolean notified;
	final DynamicRidesharingInitializer owner;

	OneShotLocationListener(DynamicRidesharingInitializer owner, MapController map) {
		super();
		this.owner = owner;
		this.map = map;
		this.notified = false;
	}

	@Override
	public void onLocationChanged(Location currentLocation) {
		// Only the first location moves the camera.
		if (!notified) {
			map.animateCamera(currentLocation.getLatitude(),
					currentLocation.getLongitude(),
					16, 45);
			notified = true;
		}
	}

}
