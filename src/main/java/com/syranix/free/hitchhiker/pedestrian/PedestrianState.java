/*
 * Ride states; PedestrianController switches panels and overlays for each state.
 */
package com.syranix.free.hitchhiker.pedestrian;

enum PedestrianState {
	HITCHHIKER_ACCEPT, HITCHHIKER_REFUSE, DRIVER_REFUSE, STOP_REQUEST_DRIVER, START_ROUTE_WITH_DRIVER;
}
