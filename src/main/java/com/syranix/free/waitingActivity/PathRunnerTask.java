/*
 * doInBackground is empty, so the task only delays the start until onPostExecute. It reaches
 * rideController through the initializer held by the StartConnectionRunnable.
 */
package com.syranix.free.waitingActivity;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Starts the path runner on the UI thread.
 */
class PathRunnerTask extends AsyncTask<Void, Void, Void> {
	final StartConnectionRunnable runnable;

	PathRunnerTask(StartConnectionRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void param) {
		Log.d("DynamicRidesharingInitializer", "StartConnectionRunnable pathRunner starting"); 
		// The log lines on either side let the logs show whether start returned.
		runnable.initializer.rideController.start();
		Log.d("DynamicRidesharingInitializer", "StartConnectionRunnable pathRunner ended"); 
	}
}
