/*
 * Selects hitchhikers worth picking up along the driver's route, using a nearest-point index over
 * route points that carry distance and time along the route. filterHitchhikers snaps each
 * hitchhiker's position and destination to route points. It then lets adjustDropoff extend the
 * dropoff toward the real destination within the detour budget. It keeps those whose remaining
 * walk shrinks enough and stores the chosen pickup, dropoff and detour on the Hitchhiker itself.
 * Ids passed to markHandled are skipped by every later filter call, and updateDistances re-snaps
 * an already chosen hitchhiker to the route.
 */
package com.syranix.free.hitchhiker.car.filter;

import android.location.Location;
import android.util.Log;

import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.path.Line;
import com.syranix.free.path.kdtree.NearestPointFinder;
import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.hitchhiker.car.Hitchhiker;
import com.syranix.free.util.GeoPoint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class HitchhikerFilter {
        /**
         * Every point it returns is cast to ExtendedGeoPoint, so it must be built over such
         * points, and index order is compared with the driver's index as progress along the route.
         */
        final NearestPointFinder spatialIndex;
        /**
         * Budget shared by the hitchhiker's walk to the pickup and the dropoff extension, in the
         * same unit as DisplayUtils.distanceBetweenPoints.
         */
        private final double maxDetour;
        /**
         * Grows only through markHandled and is never cleared here, so a handled id stays excluded
         * for this filter's lifetime.
         */
        private HashSet<Long> handledIds = new HashSet<>();

        public HitchhikerFilter(NearestPointFinder spatialIndex,
                                double maxDetour) {
            this.spatialIndex = spatialIndex;
            this.maxDetour = maxDetour;
        }

        // Moves the dropoff toward the destination by the detour left after the pickup walk,
        // and estimates the extra time from the average speed between pickup and dropoff.
        private ExtendedGeoPoint adjustDropoff(ExtendedGeoPoint driverDropoffPoint, ExtendedGeoPoint hitchhikerPickupPoint, GeoPoint point, GeoPoint destination) {
            // Example: with maxDetour 500 and a 200 m walk to the pickup, 300 remains; at zero or
            // below, the route dropoff is returned unchanged.
            double detour = maxDetour - DisplayUtils.distanceBetweenPoints(hitchhikerPickupPoint, point);
            if (detour > 0) {
                float distanceTodestination = DisplayUtils.distanceBetweenPoints(driverDropoffPoint, destination);
                Log.d("HitchhickerFilter", "distanceTodestination : " + distanceTodestination);
                Log.d("HitchhickerFilter", "detour : " + detour);
                // If the destination is farther than the budget, the new dropoff is that far along
                // the straight line toward it and the added distance is capped, so 800 m away
                // gives a 300 m shift; otherwise the dropoff becomes the destination itself and
                // the whole remaining distance is added.
                if (distanceTodestination > detour) {
                    double x = detour;
                    distanceTodestination = Double.valueOf(x).floatValue();
                    Line dropoffRoute = Line.fromGeoPoints(driverDropoffPoint, destination);
                    GeoPoint offsetPoint = dropoffRoute.offsetPoint(detour, driverDropoffPoint);
                    Log.d("HitchhickerFilter", "Distance between dropoff : " + DisplayUtils.distanceBetweenPoints(offsetPoint, driverDropoffPoint));
                    Log.d("HitchhickerFilter", "Distance between new dropoff and destination : " + DisplayUtils.distanceBetweenPoints(offsetPoint, destination));
                    destination = offsetPoint;
                }
                // Extra time is the added distance divided by the average speed over the ridden
                // stretch, so 2000 m over 200 gives speed 10 and 300 m adds 30; when the dropoff
                // is not later than the pickup, no time is added.
                float timeDiff = driverDropoffPoint.getTime() - hitchhikerPickupPoint.getTime();
                long time = 0;
                if (timeDiff > 1e-06) {
                    float distanceDiff = driverDropoffPoint.getDistance() - hitchhikerPickupPoint.getDistance();
                    float speed = distanceDiff / timeDiff;
                    time = Double.valueOf((double) distanceTodestination / speed).longValue();
                }
                // A new point is built instead of changing the route point held by the index.
                driverDropoffPoint = new ExtendedGeoPoint(driverDropoffPoint.getDistance() + distanceTodestination,
                        driverDropoffPoint.getTime() + time, destination);
            }
            return driverDropoffPoint;
        }

        /**
         * Falls back to a point with zero route distance and time at the given location instead of
         * null when the index finds nothing.
         */
        private ExtendedGeoPoint nearestPoint(GeoPoint point) {
            Integer index = spatialIndex.findNearestIndex(point);
            if (index != null) {
                return (ExtendedGeoPoint) spatialIndex.getPoints().get(index);
            } else {
                return new ExtendedGeoPoint(0, 0, point);
            }
        }

        /**
         * Accepts the nearest route point only if it is no more than nine indices behind the
         * driver's index; with currentPosition 50, index 41 passes and 40 gives null, so
         * hitchhikers already passed are dropped.
         */
        private ExtendedGeoPoint nearbyPoint(GeoPoint point, int currentPosition) {
            Integer index = spatialIndex.findNearestIndex(point);
            if (index != null && index > currentPosition - 10) {
                return (ExtendedGeoPoint) spatialIndex.getPoints().get(index);
            } else {
                return null;
            }
        }

        /**
         * Returns a new list of accepted hitchhikers, each changed in place with its pickup and
         * dropoff; the list is empty when the driver's position has no nearest route point.
         */
        public List<Hitchhiker> filterHitchhikers(List<Hitchhiker> hitchhikers, GeoPoint point) {
            System.out.println("Hitchhikers received : " + hitchhikers.size());
            List<Hitchhiker> toReturn = new ArrayList<>();
            Integer currentPosition = this.spatialIndex.findNearestIndex(point);
            if (currentPosition != null) {
                for (Hitchhiker hitchhiker : hitchhikers) {
                    // Handled ids are skipped before any index lookup.
                    if (!handledIds.contains(hitchhiker.getId())) {
                        Integer destinationIndex = this.spatialIndex.findNearestIndex(hitchhiker.getDestination());
                        if (destinationIndex != null) {
                            ExtendedGeoPoint hitchhikerPickupPoint = nearbyPoint(hitchhiker.getPosition(), currentPosition);
                            if (hitchhikerPickupPoint != null) {
                                // The unadjusted route point nearest the destination is kept to
                                // measure the extra driving later.
                                ExtendedGeoPoint routeDropoffPoint = (ExtendedGeoPoint)spatialIndex.getPoints().get(destinationIndex);
                                ExtendedGeoPoint driverDropoffPoint = adjustDropoff(routeDropoffPoint, hitchhikerPickupPoint, hitchhiker.getPosition(), hitchhiker.getDestination());
                                // only test points that are at least 100 m away from each other along the route
                                if (driverDropoffPoint.getDistance() - hitchhikerPickupPoint.getDistance() > 100) {
                                    // Both are straight-line distances from the destination: to
                                    // the adjusted dropoff when riding, and to the pickup point
                                    // when walking instead.
                                    double distanceAvecDetour = DisplayUtils.distanceBetweenPoints(hitchhiker.getDestination(), driverDropoffPoint);
                                    double distanceToWalk = DisplayUtils.distanceBetweenPoints(hitchhiker.getDestination(), hitchhikerPickupPoint);
                                    boolean takeHitchhiker = false;
                                    // Accepts when the ride shortens the hitchhiker's remaining
                                    // distance by more than getMinimumDistanceGain. For walks over 100
                                    // m it also accepts when the saved fraction beats
                                    // getMinimumRelativeGain. Example: a 1000 m walk cut to 300 m gives
                                    // a ratio of 0.7.
                                    if (distanceToWalk - distanceAvecDetour > hitchhiker.getProfile().getConfiguration().getMinimumDistanceGain()) {
                                        takeHitchhiker = true;
                                    } else if (distanceToWalk > 100) {
                                        double ratio = 1 - (distanceAvecDetour / distanceToWalk);
                                        if (ratio > hitchhiker.getProfile().getConfiguration().getMinimumRelativeGain())
                                            takeHitchhiker = true;
                                    }
                                    if (takeHitchhiker) {
                                        hitchhiker.setHitchhikerPosition(hitchhikerPickupPoint);
                                        float toWalkDistance = DisplayUtils.distanceBetweenPoints(hitchhiker.getPosition(), hitchhikerPickupPoint);
                                        // The detour is the extra driving from the route dropoff
                                        // to the adjusted dropoff plus the walk to the pickup; a
                                        // dropoff left at the route point adds only the walk.
                                        float detour = DisplayUtils.distanceBetweenPoints(routeDropoffPoint, driverDropoffPoint) + toWalkDistance;
                                        hitchhiker.setDriverPosition(driverDropoffPoint, detour);
                                        Log.d("HitchhickerFilter", "HitchhikerPositionToTake : " + hitchhikerPickupPoint);
                                        Log.d("HitchhickerFilter", "DropoffPositoon : " + driverDropoffPoint);
                                        Log.d("HitchhickerFilter", "Detour : " + detour);
                                        toReturn.add(hitchhiker);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return toReturn;
        }

        /**
         * After this, filterHitchhikers ignores the hitchhiker for the rest of this filter's life.
         */
        public void markHandled(Hitchhiker hitchhiker) {
            handledIds.add(hitchhiker.getId());
        }

        /**
         * Re-snaps destination and position to their nearest route points, or to themselves when
         * none is found. It stores as the detour the straight distance from the hitchhiker to the
         * given location, or 0 when that is null.
         */
        public void updateDistances(Hitchhiker hitchhiker, Location point) {
            float distance = 0;
            if (point != null) {
                distance = DisplayUtils.distanceBetweenPoints(hitchhiker.getPosition(), DisplayUtils.toGeoPoint(point));
            }
            hitchhiker.setDriverPosition(nearestPoint(hitchhiker.getDestination()), distance);
            hitchhiker.setHitchhikerPosition(nearestPoint(hitchhiker.getPosition()));
        }
    }
