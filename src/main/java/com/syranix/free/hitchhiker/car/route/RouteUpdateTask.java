/*
 * Periodic job that refetches the driver-to-hitchhiker route through the display's RouteProvider
 * and hands the result back through the synchronized setRoute.
 */
package com.syranix.free.hitchhiker.car.route;

import com.syranix.free.map.RoutePoints;

class RouteUpdateTask implements Runnable {
        final RouteToHitchhikerDisplay display;

        RouteUpdateTask(RouteToHitchhikerDisplay display) {
            this.display = display;
        }


        @Override
        public void run() {
            RoutePoints route = display.routeProvider.getRoute(display.driverPoint, display.hitchhikerPoint);
            display.setRoute(route);
        }

    }
