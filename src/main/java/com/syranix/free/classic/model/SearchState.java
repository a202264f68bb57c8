/*
 * Groups one search's state: an untyped route list, the pedestrian being matched and a Route kept
 * as progress, alongside the CoTravelersResult passed in.
 */
package com.syranix.free.classic.model;

import com.syranix.free.directions.Route;

import java.util.List;

class SearchState {

    final CoTravelersResult engine;

    public List routes;

    public PedestrianData pedestrian;

    public Route progress;

    public SearchState(CoTravelersResult paramCoTravelers, List paramList,
            PedestrianData paramPedestrianData, Route paramRoute) {
        engine = paramCoTravelers;
        routes = paramList;
        pedestrian = paramPedestrianData;
        progress = paramRoute;
    }
}
