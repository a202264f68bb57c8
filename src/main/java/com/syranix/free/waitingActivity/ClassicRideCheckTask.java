/*
 * Tries on a background thread to unregister the posted classic ride, at most three attempts,
 * stopping at the first success. Back on the UI thread it deletes the local record of that ride
 * only if an attempt succeeded. It then runs the owner's state-based stop with the state captured
 * before stopping began.
 */
package com.syranix.free.waitingActivity;

import android.app.Activity;
import android.os.AsyncTask;

import com.syranix.free.classic.RidePlanClient;

class ClassicRideCheckTask extends AsyncTask<Void, Void, Boolean> {

	final DynamicRidesharingInitializer owner;
	private final Integer postedRideId;
	private final Activity activity;
	private final CompletionCallback callback;
	private final WaitingState state;

	ClassicRideCheckTask(DynamicRidesharingInitializer owner, Integer postedId, Activity activity, CompletionCallback callback, WaitingState previousState) {
		this.owner = owner;
		this.postedRideId = postedId;
		this.activity = activity;
		this.callback = callback;
		this.state = previousState;
	}

	protected Boolean checkRideClassic(Void... params) {
		final RidePlanClient client = new RidePlanClient(owner.context, this.postedRideId.intValue(), true);
		for (int i = 0; i < 3; i++) {
			// trying 3 times to unregister.
			final boolean unregisterRide = client.unregisterRide();
			if (unregisterRide) {
				return true;
			}
		}
		return false;
	}

	protected void finishCheck(Boolean deleted) {
		// A failed unregistration keeps the local record, so it is not deleted in that case.
		if (deleted) {
			owner.cancelPostedRide();
		}
		// This runs whether or not unregistration succeeded, so executors and tasks are always
		// shut down.
		owner.stopByState(activity, callback, state);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return checkRideClassic(params);
	}

	@Override
	protected void onPostExecute(Boolean stopService) {
		finishCheck(stopService);
	}
}
