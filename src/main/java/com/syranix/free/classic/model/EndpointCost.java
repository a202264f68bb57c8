/*
 * Scores a candidate only by its endpoints: the distance from the departure point to the fixed
 * start point plus the distance from the destination point to the fixed end point, both given at
 * construction.
 */
package com.syranix.free.classic.model;

import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.directions.Route;
import com.syranix.free.util.GeoPoint;

class EndpointCost implements CostFunction {

    final CoTravelersResult engine;

    public EndpointCost(CoTravelersResult paramCoTravelers, GeoPoint paramGeoPoint1,
            GeoPoint paramGeoPoint2) {
        engine = paramCoTravelers;
        startPoint = paramGeoPoint1;
        endPoint = paramGeoPoint2;
    }

    private final GeoPoint startPoint;

    private final GeoPoint endPoint;

    @Override
    public float cost(Route route, ExtendedGeoPoint dep, ExtendedGeoPoint dest) {
        // The route argument is not read, so two routes with the same endpoints always get the
        // same score.
        return DisplayUtils.distanceBetweenPoints(dep, startPoint) +
                DisplayUtils.distanceBetweenPoints(dest, endPoint);
    }

}
