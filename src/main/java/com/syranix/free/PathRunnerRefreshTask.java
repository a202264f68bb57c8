package com.syranix.free;

/**
 * Task refreshing the activity on UI thread.
 */
class PathRunnerRefreshTask implements Runnable {

	/**
	 * Starter of the task
	 */
	final PathRunnerRefreshStarter starter;

	/**
	 * Constructor
	 * 
	 * @param starter Starter of the task
	 */
	PathRunnerRefreshTask(PathRunnerRefreshStarter starter) {
		// Keep a reference of the parent starter
		this.starter = starter;
	}

	/**
	 * Runs on the UI thread because PathRunnerRefreshStarter posts it with runOnUiThread.
	 */
	@Override
	public void run() {
		// Trigger the refresh on the main thread of the activity
		starter.activity.refreshOverlays();
	}
}
