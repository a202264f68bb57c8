/*
 * One scheduled refresh: reads the tracker's location, fetches the nearby users for it and stores
 * the result, replacing the previous list.
 */
package com.syranix.free.hitchhiker.nearby;

import com.syranix.free.util.GeoPoint;

import java.util.List;

class RefreshTask implements Runnable {

    final NearbyUserTracker tracker;

    RefreshTask(NearbyUserTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
    	GeoPoint location = tracker.getLocation();
        List nearbyUsers = tracker.userFetcher.fetchNearbyUsers(location);
        tracker.setNearbyUsers(nearbyUsers);
    }
}
