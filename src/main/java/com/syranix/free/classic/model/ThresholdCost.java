/*
 * Scores a candidate from the route's distance alone, compared with a fixed threshold given at
 * construction; the departure and destination points are not read.
 */
package com.syranix.free.classic.model;

import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.directions.Route;

// Cost function that penalizes only the route length above the threshold

class ThresholdCost implements CostFunction {

    final CoTravelersResult engine;

    public ThresholdCost(CoTravelersResult paramCoTravelers, float paramFloat) {
        engine = paramCoTravelers;
        threshold = paramFloat;
    }

    private final float threshold;

    @Override
    public float cost(Route route, ExtendedGeoPoint dep, ExtendedGeoPoint dest) {
        // Distance 1200 with threshold 1000 gives 200, and distance 800 gives 0, so the cost never
        // goes below zero.
        return Math.max(route.getDistance() - threshold, 0F);
    }

}
