package com.syranix.free;

/**
 * Runnable posting the refresh task on the UI thread
 */
class PathRunnerRefreshStarter implements Runnable {
	/**
	 * Enclosing activity
	 */
	final PathRunnerActivity activity;

	/**
	 * Constructor
	 * 
	 * @param activity Enclosing activity
	 */
	PathRunnerRefreshStarter(PathRunnerActivity activity) {
		// Keep a reference to the activity
		this.activity = activity;
	}

	/**
	 * Can be run from any thread; refreshOverlays only runs inside the posted task.
	 */
	@Override
	public void run() {
		// Post a task operation on UI thread
		activity.runOnUiThread(new PathRunnerRefreshTask(this));
	}
}
