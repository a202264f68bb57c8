/*
 * Runs shutdown on a worker thread in a fixed order: finish the route, run the caller's callback,
 * then broadcast the stop. The first and last steps are skipped depending on the state captured at
 * construction.
 */
package com.syranix.free.waitingActivity;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Background task that stops the initialization without auto stop.
 */
class StopWithoutAutoStopTask extends AsyncTask<Void, Void, Void> {
	final DynamicRidesharingInitializer initializer;
	private final Activity activity;
	private final WaitingState state;
	private final CompletionCallback callback;
	
	StopWithoutAutoStopTask(DynamicRidesharingInitializer initializer, WaitingState state, Activity activity, CompletionCallback callback) {
		this.initializer = initializer;
		this.state = state;
		this.activity = activity;
		this.callback = callback;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		Log.v("DynamicRidesharingInitializer", "stopWithoutAutoStop - start AsyncTask doInBackground");
		
		// Skipped while the route is building or after it failed; for example, Fail_To_Build_Route
		// runs only the callback and the broadcast.
		if (!state.equals(WaitingState.Waiting_Build_Route) && !state.equals(WaitingState.Fail_To_Build_Route))
			initializer.rideController.finishRoute(activity);
		
		callback.onComplete();
		
		// Only Waiting_Build_Route suppresses the broadcast, leaving the callback as its only
		// step.
		if (!state.equals(WaitingState.Waiting_Build_Route))
			initializer.broadcastStop();
		
		return null;
	}
}
