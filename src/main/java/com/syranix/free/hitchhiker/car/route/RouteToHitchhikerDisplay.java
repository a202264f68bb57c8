/*
 * Draws the driver's path to the meeting point and, when the hitchhiker walks to the route, a
 * second segment between the route dropoff and the hitchhiker point. start records the points and
 * meeting type. When the driver goes to the hitchhiker, start also schedules RouteUpdateTask to
 * refetch the driving route from driverPoint to hitchhikerPoint. showRoute draws whatever route is
 * stored at that moment. Most methods synchronize on the object, and stop cancels the schedule and
 * clears the route and points.
 */
package com.syranix.free.hitchhiker.car.route;

import android.graphics.Color;
import android.util.Log;

import com.syranix.free.map.MapController;
import com.syranix.free.map.MapFactory;
import com.syranix.free.map.Polyline;
import com.syranix.free.map.RoutePoints;
import com.syranix.free.util.GeoPoint;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RouteToHitchhikerDisplay {
        private static long updateIntervalSeconds = 15;
        /**
         * Replaced by start each time a schedule begins, because a shut-down executor rejects new
         * tasks.
         */
        private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
        /**
         * driverPoint, hitchhikerPoint and routeProvider are read directly by RouteUpdateTask on
         * the scheduler thread.
         */
        GeoPoint driverPoint;
        GeoPoint hitchhikerPoint;
        private GeoPoint routeDestination;
        RouteProvider routeProvider = new RouteProvider();
        private RoutePoints route = MapFactory.createRoutePoints();
        private Polyline hitchhikerOverlay = null;
        private Polyline driverRouteOverlay = null;
        private MeetingPointType meetingPointType;

        synchronized void setRoute(RoutePoints route) {
            this.route = route;
        }

        private synchronized void updateHitchhikerRoute(MapController mapController, boolean recreate) {
            RoutePoints driverRoute;
            // Without a fetched route, draw a straight line from the driver
            if (this.route.isEmpty()) {
                driverRoute = MapFactory.createRoutePoints();
                driverRoute.addPoint(driverPoint);
                // The straight line ends at the hitchhiker when the driver goes there, otherwise
                // at the route destination.
                if (this.meetingPointType.equals(MeetingPointType.DRIVER_GO_TO_HITCHHIKER)) {
                    driverRoute.addPoint(hitchhikerPoint);
                } else {
                    driverRoute.addPoint(routeDestination);
                }
            } else {
                driverRoute = this.route;
            }
            // With recreate, the old overlay is removed and a new one added; otherwise an existing
            // overlay is updated in place, and one is added only when none exists.
            if (recreate && hitchhikerOverlay != null) {
                hitchhikerOverlay.remove();
            }
            if (hitchhikerOverlay != null && !recreate) {
                hitchhikerOverlay.setRoute(driverRoute);
            } else {
                hitchhikerOverlay = mapController.addPolyline(driverRoute, Color.argb(120, 51, 51, 255));
            }
        }

        private synchronized void updateDriverRoute(MapController mapController, boolean recreate) {
            if (recreate && driverRouteOverlay != null) {
                driverRouteOverlay.remove();
            }
            if (driverRouteOverlay != null && !recreate) {
                driverRouteOverlay.setEndpoints(routeDestination, hitchhikerPoint);
            } else {
                driverRouteOverlay = mapController.addPolyline(routeDestination, hitchhikerPoint, Color.argb(120, 204, 0, 0));
            }
        }

        public synchronized void stop() {
            // shutdownNow interrupts a running update and drops pending ones; start must run again
            // to resume updates.
            scheduler.shutdownNow();
            routeProvider.reset();
            route.clear();
            this.driverPoint = null;
            this.hitchhikerPoint = null;
            this.routeDestination = null;
        }

        public synchronized void clearOverlays(MapController mapController) {
            if (hitchhikerOverlay != null) {
                hitchhikerOverlay.remove();
                hitchhikerOverlay = null;
            }
            if (driverRouteOverlay != null) {
                driverRouteOverlay.remove();
                driverRouteOverlay = null;
            }
        }

        /**
         * start must have run first, because meetingPointType is read here.
         */
        public synchronized void showRoute(MapController mapController, boolean recreate) {
            updateHitchhikerRoute(mapController, recreate);
            if (this.meetingPointType.equals(MeetingPointType.HITCHHIKER_GO_TO_DRIVER_ROUTE)) {
                updateDriverRoute(mapController, recreate);
            }
        }

        public synchronized void setDriverPoint(GeoPoint driverPosition) {
            this.driverPoint = driverPosition;
        }

        public synchronized void setPoints(GeoPoint destination, GeoPoint driverDropoff) {
            this.hitchhikerPoint = destination;
            this.routeDestination = driverDropoff;
        }

        public synchronized void start(GeoPoint driverPosition, GeoPoint hitchhikerRoutePoint, GeoPoint routeDestination, MeetingPointType meetingPointType) {
            routeProvider = new RouteProvider();
            this.driverPoint = driverPosition;
            this.hitchhikerPoint = hitchhikerRoutePoint;
            this.routeDestination = routeDestination;
            this.meetingPointType = meetingPointType;
            Log.d("RouteToHitchhikerDisplay", "meetingPOINTTYPE : "+ meetingPointType);
            // Only DRIVER_GO_TO_HITCHHIKER gets refetches: the first runs at once and each next
            // one 15 seconds after the previous finishes. Otherwise the stored route is left as
            // is, and showRoute draws a straight line while it is empty.
            if (meetingPointType.equals(MeetingPointType.DRIVER_GO_TO_HITCHHIKER)) {
                scheduler = new ScheduledThreadPoolExecutor(1);
                scheduler.scheduleWithFixedDelay(new RouteUpdateTask(this), 0, updateIntervalSeconds, TimeUnit.SECONDS);
            }

        }
    }
