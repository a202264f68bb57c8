package com.syranix.free.classic.model;

import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.directions.Route;

/**
 * Strategy pattern to change the scoring function easily
 */

interface CostFunction {

    /**
     * Scores a route between dep and dest. An implementation may ignore any of the arguments.
     */
    float cost(Route route, ExtendedGeoPoint dep, ExtendedGeoPoint dest);

}
