package com.syranix.free;

import java.util.concurrent.TimeUnit;

/**
 * Runnable scheduling poll task for requesting controller
 */
class PathRunnerPollStarter implements Runnable {
	/**
	 * Enclosing activity
	 */
	final PathRunnerActivity activity;

	/**
	 * Constructor
	 * 
	 * @param activity Enclosing activity
	 */
	PathRunnerPollStarter(PathRunnerActivity activity) {
		this.activity = activity;
	}

	/**
	 * The first check runs at once. The 5 seconds are counted from the end of one check to the
	 * start of the next, so slow checks never overlap.
	 */
	@Override
	public void run() {
		// Creating a poller checking the controller state
		// Scheduling task to start immediately and check every 5 seconds
		activity.startExecutor.scheduleWithFixedDelay(new PathRunnerPollTask(this), 0, 5,
				TimeUnit.SECONDS);

	}
}
