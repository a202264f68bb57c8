package com.syranix.free.classic.pricing;

import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.classic.model.CompleteGeoPoint;
import com.syranix.free.classic.model.ExtendedCoTraveler;
import com.syranix.free.classic.model.PedestrianData;
import com.syranix.free.database.TransportMode;
import com.syranix.free.directions.Route;
import com.syranix.free.util.GeoPoint;

import java.util.List;

/**
 * Computes the detour between a cotraveler and the current user, based on the two routes.
 */
public class RideFareCalculator {
	/**
	 * Modifies the given cotraveler to store the distance shared with the user and the detour.
	 * 
	 * @param cotraveler
	 * @param myRideId
	 * @param vehicle
	 */	
	public static void applyFare(ExtendedCoTraveler cotraveler, Long myRideId, TransportMode vehicle) {
		PedestrianData coTravelerData = cotraveler.getPathData().getPedestrianData(cotraveler.getPedestrianPostId());
		// The points list holds the pickup at index 0 and the drop-off at index 1, so it must have
		// at least two entries or get() throws IndexOutOfBoundsException.
		List<CompleteGeoPoint> locations = coTravelerData.getPoints();

		// The shared distance is the drop-off's cumulative distance minus the pickup's, e.g. 12000
		// - 4500 = 7500.
		cotraveler.setDistanceWithUser(locations.get(1).getDistance() - locations.get(0).getDistance());

		//Estimated distances:
		Route shortestPathRoute = new Route(cotraveler.getPathData().getCompactFormat(), null);
		float basePrice = cotraveler.getPathData().getDistance();

		float detourValue = 0;
		// If the path data does not give a valid route, the detour stays 0.
		if (shortestPathRoute.isValid()) {
			if (vehicle.equals(TransportMode.Car)) {
				float distanceForDriver = shortestPathRoute.getDistance() - basePrice;
				// Clamped at 0 so a path shorter than the direct distance never gives a negative
				// detour, e.g. 9800 - 10000 gives 0.
				detourValue = Math.max(distanceForDriver, 0);
			} else {
				GeoPoint carStart = coTravelerData.getRoute().getDeparture();
				CompleteGeoPoint userPickup = locations.get(0);
				float distanceForUser = DisplayUtils.distanceBetweenPoints(carStart, userPickup);
				GeoPoint carArrival = coTravelerData.getRoute().getDestination();
				CompleteGeoPoint userDropOff = locations.get(1);
				float distanceForCoTraveler = DisplayUtils.distanceBetweenPoints(carArrival, userDropOff);
				// Otherwise the detour is the straight-line distance from the car start to the
				// pickup plus the distance from the drop-off to the car arrival.
				detourValue = distanceForUser + distanceForCoTraveler;
			}
		}
		cotraveler.setDetour(detourValue);
	}	
}
