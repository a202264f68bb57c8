/*
 * Holds the controller and the two points from MapActivity until the map reports ready, then zooms
 * to include the drop-off and the destination, passing 40 as zoomToRoute's third argument.
 */
package com.syranix.free.hitchhiker.pedestrian;

import com.syranix.free.map.MapController;
import com.syranix.free.map.MapReadyListener;
import com.syranix.free.util.GeoPoint;

class MapReadyCallback implements MapReadyListener {

	final private MapController mapController;
	final MapActivity activity;
	final private GeoPoint dropOffPoint;
	final private GeoPoint destinationPoint;

	MapReadyCallback(final MapActivity activity, final MapController mapController, 
			final GeoPoint dropOffPoint, final GeoPoint destinationPoint) {
		this.activity = activity;
		this.mapController = mapController;
		this.dropOffPoint = dropOffPoint;
		this.destinationPoint = destinationPoint;				
	}

	@Override
	public void onMapReady() {
		mapController.zoomToRoute(dropOffPoint, destinationPoint, 40);
	}

}
