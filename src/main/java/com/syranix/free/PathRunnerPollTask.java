package com.syranix.free;

import android.util.Log;

import com.syranix.free.autoStart.AutoStartOutcome;

/**
 * Task checking the auto-start controller state from non UI thread and
 * notifying the match state
 */
class PathRunnerPollTask implements Runnable {
	/**
	 * Starter of the task
	 */
	final PathRunnerPollStarter scheduler;

	/**
	 * Constructor
	 * 
	 * @param scheduler Starter of the task
	 */
	PathRunnerPollTask(PathRunnerPollStarter scheduler) {
		// Keep a reference of the parent scheduler
		this.scheduler = scheduler;
	}

	@Override
	public void run() {
		// Checking the controller state

		// Log
		Log.v("PathRunnerActivity", "check hasToStopAutomatic");

		// Ask for the state
		AutoStartOutcome stopResult = scheduler.activity.routeService.getRoute().getRunStatus();
		// Runs on the poll executor thread, so the stop is posted to the UI thread. CONTINUE means
		// do nothing and wait for the next poll.
		if (!stopResult.equals(AutoStartOutcome.CONTINUE)) {
			// The route has to be stopped

			// Run the operation in UI thread
			scheduler.activity.runOnUiThread(new AutoStartResultNotifier(this,
					stopResult));
		}
	}
}
