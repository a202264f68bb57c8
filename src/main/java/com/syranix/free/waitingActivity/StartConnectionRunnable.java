package com.syranix.free.waitingActivity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.TimeUnit;

/**
 * Switches to waiting for the location, starts the path runner and polls every second.
 */
class StartConnectionRunnable implements Runnable {
	final DynamicRidesharingInitializer initializer;

	StartConnectionRunnable(DynamicRidesharingInitializer initializer) {
		this.initializer = initializer;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void run() {
		Log.d("DynamicRidesharingInitializer", "StartConnectionRunnable run"); 
		initializer.setState(WaitingState.Waiting_location);
		Log.d("DynamicRidesharingInitializer", "StartConnectionRunnable run 1"); 
		// The task does nothing in the background. It only moves the PathRunner start onto the UI
		// thread.
		final AsyncTask<Void, Void, Void> pathRunner = new PathRunnerTask(this);
		// From Honeycomb on, execute() runs tasks one at a time. The thread pool keeps this task
		// from queuing behind other tasks.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			pathRunner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			pathRunner.execute();

		// Polls once a second, starting after one second. Polling stops if a run throws.
		initializer.locationExecutor.scheduleWithFixedDelay(new ConnectionPollRunnable(this), 1, 1, TimeUnit.SECONDS);
	}
}
