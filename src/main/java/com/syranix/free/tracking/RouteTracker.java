/*
 * Turns the current position, the recorded path and the navigator's estimate into two
 * TrackSnapshots that AutoStopChecker reads. update rebuilds stopSnapshot from the PathNavigator,
 * then routeSnapshot from the nearest recorded point; each call creates new snapshots instead of
 * editing the old ones.
 */
package com.syranix.free.tracking;

import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.database.PathNavigator;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.gps.GpsLostManager;
import com.syranix.free.path.kdtree.NearestPointFinder;

public class RouteTracker {
    /**
     * Beyond this distance the nearest point is still measured, but no end time or arrival is
     * estimated.
     */
    private static final Float distanceThreshold = 1000f;

    public long startTime;
    public TrackSnapshot stopSnapshot = null;
    public TrackSnapshot routeSnapshot = null;
    /**
     * Distance to the nearest recorded point from the latest update that found one;
     * AutoStopChecker reads it to judge whether the ride is on the route.
     */
    public Float matchDistance = null;

    public RouteTracker(long time) {
        startTime = time;
    }
    private void recordStop(PathNavigator navigator) {
        // A null navigator clears the stop snapshot, which turns off AutoStopChecker's duration
        // limit.
        if(navigator == null) {
            this.stopSnapshot = null;
        }
        else {
            stopSnapshot = new TrackSnapshot();
            stopSnapshot.estimatedArrival = navigator.getDistance();
            stopSnapshot.endTime = navigator.getDuration();
            stopSnapshot.distance = navigator.getDistance();
            stopSnapshot.startTime = this.startTime;
        }
    }

    private void recordRoute(NearestPointFinder finder, ExtendedGeoPoint loc, GpsLostManager gpsLostManager) {
        if(loc != null) {
            routeSnapshot = new TrackSnapshot();
            routeSnapshot.distance = loc.getDistance();
            routeSnapshot.startTime = this.startTime;
            if(finder != null) {
                Integer i = finder.findNearestIndex(loc);
                if(i != null) {
                    ExtendedGeoPoint p = (ExtendedGeoPoint) finder.getPoints().get(i);
                    matchDistance = DisplayUtils.distanceBetweenPoints(p, loc);
                    if(matchDistance < RouteTracker.distanceThreshold) {
                        // The GPS-loss estimate is preferred when available; otherwise the matched
                        // path point marks the progress.
                        ExtendedGeoPoint loc2 = gpsLostManager != null ? gpsLostManager.estimatePoint() : null;
                        if(loc2 == null) {
                            loc2 = p;
                        }
                        // We try to estimate best for end time and arrival :
                        this.routeSnapshot.endTime =  this.startTime + finder.getLastPoint().getTime() - loc2.getTime();
                        // loc's distance plus the last point's minus loc2's, truncated: 2000 +
                        // 15000 - 5000 gives 12000.
                        this.routeSnapshot.estimatedArrival= (long)(this.routeSnapshot.distance + finder.getLastPoint().getDistance() - loc2.getDistance());
                    }
                }
            }
        }
        else {
            routeSnapshot = null;
        }
    }
    public void update(NearestPointFinder finder, GpsLostManager gpsLostManager, PathNavigator navigator, ExtendedGeoPoint loc) {
        recordStop(navigator);
        recordRoute(finder, loc, gpsLostManager);
    }
}
