/*
 * Moves the reset onto the UI thread. doInBackground does nothing, so onPostExecute pauses the
 * runner without an activity and then broadcasts the stop.
 */
package com.syranix.free.waitingActivity;

import android.app.Activity;
import android.os.AsyncTask;

class ResetStateTask extends AsyncTask<Void, Void, Void> {
	final DynamicRidesharingInitializer initializer;

	ResetStateTask(DynamicRidesharingInitializer initializer) {
		this.initializer = initializer;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	/**
	 * Resets the ride controller and broadcasts the stop.
	 */
	@Override
	protected void onPostExecute(Void result) {
		initializer.rideController.pauseRunner((Activity) null);
        initializer.broadcastStop();
	}
}
