/*
 * Creates an autostart ride for the current location and posts it with retries, all off the UI
 * thread. When posting succeeds and no stop is signalled, it searches for co-travelers. On a stop
 * or a failure it cancels the ride through the shared initializer and broadcasts the stop.
 * onPostExecute opens the ride-sharing screen when matches exist.
 */
package com.syranix.free.waitingActivity;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.classic.RidePlanClient;
import com.syranix.free.classic.activity.PlanRideSharingActivity;
import com.syranix.free.classic.model.CoTravelersResult;

import java.util.ArrayList;

class PostRideTask extends AsyncTask<Void, Void, CoTravelersResult> {
	final DynamicRidesharingInitializer initializer;
	private final Location location;

	PostRideTask(DynamicRidesharingInitializer initializer, Location location) {
		this.initializer = initializer;
		this.location = location;
	}

	/**
	 * Post the ride once the necessary information about the current location
	 * have been received.
	 */
	@Override
	protected CoTravelersResult doInBackground(Void... params) {
		Log.d("DynamicRidesharingInitializer", "postRide buildAutoLauncherData begin"); 
		// A null id means the ride was not created, and the final else-if then records Fail_Post.
		Integer rideId = initializer.createAutostartRide(DisplayUtils.toGeoPoint(location));
		Log.d("DynamicRidesharingInitializer", "postRide buildAutoLauncherData ended"); 
		
		if (rideId != null) {
			// A true return is handled like a stop: the ride is cancelled and the stop broadcast
			// without posting.
			if (!initializer.setPostedRideId(rideId)) {
				RidePlanClient rideClient = new RidePlanClient(initializer.context, rideId, true);
				
				boolean postSucceeded = false;
				boolean stopped = false;
				// Try posting the ride 3 times.
				for (int count = 0; count < 3 && !initializer.isStopped(); count++) {
					Log.d("DynamicRidesharingInitializer", "postRide count=" + count); 
					// A null result counts as a failure, like false. For example, false, null,
					// true ends the loop at count 2 with the ride posted; the loop also ends early
					// once isStopped reports true.
					Boolean postRidePlus = rideClient.postRide();

					// Ride successfully posted.
					if (postRidePlus != null && postRidePlus) {
						postSucceeded = true;
						// The return value is kept as a stop flag, and true withdraws the ride
						// instead of searching.
						stopped = initializer.setPostState(PostState.Posted);
						break;
					}
				}
				
				if (postSucceeded) {
					if (!stopped)
						return rideClient.findRides(new ArrayList<Integer>());
										
					else {
						// Up to three unregister attempts are made; if all three fail, neither
						// cancelPostedRide nor broadcastStop runs.
						for (int count = 0; count < 3; count++) {
							boolean unregister = rideClient.unregisterRide();
		
							if (unregister) {
								initializer.cancelPostedRide();
								initializer.broadcastStop();
								break;
							}
						}				
					}
				}
				
				else {
					// Reached after three failed posts or an early stop; the ride is cancelled
					// only when setPostState returns true.
					if (initializer.setPostState(PostState.Fail_Post)) {
						initializer.cancelPostedRide();
						initializer.broadcastStop();
					}
				}
			}

			else {
				initializer.cancelPostedRide();
				initializer.broadcastStop();
			}
		}
		
		else if (initializer.setPostState(PostState.Fail_Post))
			initializer.broadcastStop();
		
		return null;
	}

	/**
	 * Start the activity for searching for a ride.
	 */
	@Override
	protected void onPostExecute(CoTravelersResult result) {
		// Every path except the search returns null, so those paths open nothing here.
		if (result != null && result.possibleCoTravelers != null && !result.possibleCoTravelers.isEmpty()) {
			Intent intent = new Intent(initializer.context, PlanRideSharingActivity.class);
			intent.putExtra("AutostartId", initializer.postedRideId);
			intent.putExtra("ExactRoute", true);
			// Bring back an existing instance of the activity instead of creating a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			initializer.context.startActivity(intent);
		}
			
		// The search can be performed.
		if (initializer.getPostedRideId() != null)
			initializer.enableSearch();
	}
}
