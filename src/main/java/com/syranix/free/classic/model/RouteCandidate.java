/*
 * Holds one scored route option: the route, a label, separate start and end costs, a rank, a
 * duration, a TimeMode and start and end times, plus the CoTravelersResult passed in. Every field
 * is set once by the constructor and stays public and mutable.
 */
package com.syranix.free.classic.model;

import com.syranix.free.autoStart.pathLauncher.model.TimeMode;

class RouteCandidate {

    final CoTravelersResult engine;

    public SimpleRoute route;

    public String label;

    public float startCost, endCost;

    public int rank;

    public long duration;

    public TimeMode launchConfig;

    public long startTime, endTime;

    /**
     * Arguments map by position: the first float goes to startCost and the second to endCost, the
     * first long to duration, and the next two longs to startTime and endTime; because the types
     * match, swapping two of them still compiles.
     */
    public RouteCandidate(CoTravelersResult paramCoTravelers, SimpleRoute paramSimpleRoute,
            String paramString, float paramFloat1, float paramFloat2, int paramInt, long paramLong1,
            TimeMode paramTimeMode, long paramLong2, long paramLong3) {
        engine = paramCoTravelers;
        route = paramSimpleRoute;
        label = paramString;
        startCost = paramFloat1;
        endCost = paramFloat2;
        rank = paramInt;
        duration = paramLong1;
        launchConfig = paramTimeMode;
        startTime = paramLong2;
        endTime = paramLong3;
    }
}
