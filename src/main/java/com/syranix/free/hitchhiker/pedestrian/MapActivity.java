/*
 * Shows a map with two markers: the drop-off point with its info window open, and the destination
 * flag. Both points are built from E6 integer extras that MapButtonListener puts in the intent.
 * Zooming to fit them waits for MapReadyCallback.
 */
package com.syranix.free.hitchhiker.pedestrian;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.syranix.free.R;
import com.syranix.free.map.MapController;
import com.syranix.free.map.MapFactory;
import com.syranix.free.map.Marker;
import com.syranix.free.util.GeoPoint;

public class MapActivity extends FragmentActivity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_map);

		final MapController mapController =	MapFactory.getMapController (

				getSupportFragmentManager().findFragmentById(R.id.simple_map));
		mapController.initialize(this);

		// A missing key reads as 0, which puts the marker at GeoPoint(0, 0).
		final int dropOffLat = getIntent().getExtras().getInt("DropOffLat");
		final int dropOffLon = getIntent().getExtras().getInt("DropOffLon");
		final GeoPoint dropOffPoint = new GeoPoint(dropOffLat, dropOffLon);

		final Marker dropOffMarker = mapController.addMarker(dropOffPoint, R.drawable.pickup_pedestrian_marker);
		dropOffMarker.setTitle(getResources().getString(R.string.car_ride_activity_drop_off));
		dropOffMarker.showInfoWindow();

		final int destinationLat = getIntent().getExtras().getInt("DestinationLat");
		final int destinationLon = getIntent().getExtras().getInt("DestinationLon");
		final GeoPoint destinationPoint = new GeoPoint(destinationLat, destinationLon);

		final Marker destinationMarker = mapController.addMarker(destinationPoint, R.drawable.finish_flag);
		destinationMarker.setTitle(getResources().getString(R.string.car_ride_activity_destination));

		// zoomToRoute is deferred to the ready callback, which receives the same two points used
		// for the markers.
		mapController.setOnMapReadyListener(new MapReadyCallback(this, mapController,
				dropOffPoint, destinationPoint));
	}

}
