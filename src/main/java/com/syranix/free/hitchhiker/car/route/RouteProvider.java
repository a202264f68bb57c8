/*
 * Supplies a driving route between two points and caches it with a nearest-point index. getRoute
 * fetches a new route only when the start point has strayed from the cached one, so repeated calls
 * with a moving start reuse the same route. reset drops the cache, so the next call fetches again.
 */
package com.syranix.free.hitchhiker.car.route;

import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.path.Line;
import com.syranix.free.path.kdtree.NearestPointFinder;
import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.database.TransportMode;
import com.syranix.free.directions.DirectionsFetcher;
import com.syranix.free.directions.Route;
import com.syranix.free.map.MapFactory;
import com.syranix.free.map.RoutePoints;
import com.syranix.free.util.GeoPoint;

import java.util.List;

public class RouteProvider {
        /**
         * Distance from the route, in the unit of Line.distanceTo, under which a point still
         * counts as on it.
         */
        private static double nearThreshold = 100;
        private RoutePoints route = MapFactory.createRoutePoints();
        private NearestPointFinder routeIndex;

        // True when the point lies within the threshold of a route segment next to its nearest route point
        private boolean isNearRoute(GeoPoint point) {
            // Only the two segments touching the nearest route point are tested; at the first or
            // last point one side stays at MAX_VALUE, so only the other counts. With no index yet
            // the answer is false, which forces a fetch.
            double nearestLineDistance = Double.MAX_VALUE;
            if (routeIndex != null) {
                Integer nearestPoint = routeIndex.findNearestIndex(point);
                if (nearestPoint != null) {
                    ExtendedGeoPoint geoPoint = (ExtendedGeoPoint) routeIndex.getPoints().get(nearestPoint);
                    double beforePointLineDistance = Double.MAX_VALUE;
                    if (nearestPoint > 0) {
                        ExtendedGeoPoint beforePoint = (ExtendedGeoPoint) routeIndex.getPoints().get(nearestPoint - 1);
                        Line beforePointLine = Line.fromLocations(DisplayUtils.toLocation(beforePoint),
                                DisplayUtils.toLocation(geoPoint));
                        beforePointLineDistance = beforePointLine.distanceTo(point);
                    }
                    double afterPointLineDistance = Double.MAX_VALUE;
                    if (nearestPoint < routeIndex.getPoints().size() - 1) {
                        ExtendedGeoPoint afterPoint = (ExtendedGeoPoint) routeIndex.getPoints().get(nearestPoint + 1);
                        Line afterPointLine = Line.fromLocations(DisplayUtils.toLocation(geoPoint),
                                DisplayUtils.toLocation(afterPoint));
                        afterPointLineDistance = afterPointLine.distanceTo(point);
                    }
                    nearestLineDistance = Math.min(beforePointLineDistance, afterPointLineDistance);
                    if (nearestLineDistance < nearThreshold) {
                        return true;
                    }
                }
            }
            return false;
        }

        private void fetchRoute(GeoPoint result, GeoPoint destinationPoint) {
            // A null or invalid result leaves the previous route and index in place, so getRoute
            // returns the old points.
            Route r = DirectionsFetcher.fetchRoute(null, result, destinationPoint, TransportMode.Car, null);
            if (r != null && r.isValid()) {
                List<ExtendedGeoPoint> points = r.getStepPoints();
                // Both the index and the RoutePoints object are replaced, so callers still holding
                // the previous RoutePoints keep the old points.
                routeIndex = new NearestPointFinder(points);
                route = MapFactory.createRoutePoints(points.size());
                for (ExtendedGeoPoint point : points) {
                    route.addPoint(point);
                }
            }
        }
        public RoutePoints getRoute(GeoPoint pickupPoint, GeoPoint destinationPoint) {
            if (!isNearRoute(pickupPoint)) {
                fetchRoute(pickupPoint, destinationPoint);
            }
            // The provider's own RoutePoints instance is returned, so a later reset empties it for
            // the caller too.
            return route;
        }

        public void reset() {
            routeIndex = null;
            route.clear();
        }
    }
