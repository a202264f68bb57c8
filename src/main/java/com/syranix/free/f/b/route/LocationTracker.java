/*
 * Contract for feeding raw locations into a tracker and reading back its smoothed track, anchor
 * point and heading; RouteTracker implements it with synchronized methods.
 */
package com.syranix.free.f.b.route;

import android.location.Location;

import com.syranix.free.database.ExtendedGeoPoint;

import java.util.List;

public interface LocationTracker {

// -------------------------- OTHER METHODS --------------------------

    void finish();

    Location getLastLocation();

    ExtendedGeoPoint getAnchorPoint();

    List getTrack();

    double getRotation();

    /**
     * Enqueue the given {@code newLocation}.
     */
    void update(Location newLocation, List pushAtLeast, float distance);

    void drainPending(List track);

    void fillRecent(List track);
}
