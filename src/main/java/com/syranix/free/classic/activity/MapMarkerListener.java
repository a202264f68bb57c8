/*
 * Drag listener for the pickup and dropoff markers on the edit-ride map. Starting a drag leaves a
 * fixed marker at the original spot. Ending a drag writes the new position into the pedestrian's
 * waypoints, flags the change on the ride status and asks the activity to rebuild the path.
 */
package com.syranix.free.classic.activity;

import com.syranix.free.R;
import com.syranix.free.classic.model.CompleteGeoPoint;
import com.syranix.free.map.Marker;
import com.syranix.free.map.MarkerDragListener;
import com.syranix.free.util.GeoPoint;

import java.util.List;

class MapMarkerListener implements MarkerDragListener {

	final EditRideActivity activity;

	MapMarkerListener(EditRideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDragStart(Marker marker) {
		if (marker.isSamePosition(activity.pickupMarker)) {
			// The original point is marked only on the first drag, because a non-null startMarker
			// skips this block later.
			if (activity.startMarker == null) {
				marker.setIcon(R.drawable.pickup_pedestrian_marker);
				activity.startMarker = activity.map.addMarker(marker.getPosition(), R.drawable.start_blue);
			}
		} else {
			if (marker.isSamePosition(activity.dropoffMarker)) {
				if (activity.finishMarker == null) {
					marker.setIcon(R.drawable.dropoff_passenger_marker);
					activity.finishMarker = activity.map.addMarker(marker.getPosition(), R.drawable.finish_flag);
				}
			}
		}
	}

	@Override
	public void onDragEnd(Marker marker) {
		GeoPoint position = marker.getPosition();
		activity.isEditing = true;
		activity.updateState = RouteUpdateState.TO_BE_UPDATED;
		List<CompleteGeoPoint> wayPoints = activity.traveler.getPathData().getWayPoints(
				activity.traveler.getPedestrianPostId());
		// Index 0 of the pedestrian's waypoint list is the pickup and index 1 the dropoff. Any
		// marker that is not at the pickup position is treated as the dropoff.
		if (marker.isSamePosition(activity.pickupMarker)) {
			wayPoints.set(0, new CompleteGeoPoint(0, 0, position, null));
			activity.traveler.getRideStatus().setPickupLocationChange(true);
		} else {
			wayPoints.set(1, new CompleteGeoPoint(0, 0, position, null));
			activity.traveler.getRideStatus().setDropoffLocationChange(true);
		}
		activity.showBuildingPath();
	}

}
