package com.syranix.free;

/**
 * Ticker refreshing display every seconds
 */
class PathRunnerDisplayTicker implements Runnable {
	/**
	 * Parent connection
	 */
	final PathRunnerServiceConnection connection;

	/**
	 * Constructor
	 * 
	 * @param connection Parent connection
	 */
	PathRunnerDisplayTicker(PathRunnerServiceConnection connection) {
		// Keep a reference of the parent connection
		this.connection = connection;
	}

	/**
	 * Runs on the executor thread each second and only posts work. Views are touched in
	 * PathRunnerDisplayUpdater on the UI thread.
	 */
	@Override
	public void run() {
		// Ticker requesting for upadating the display in UI thread
		connection.activity.runOnUiThread(new PathRunnerDisplayUpdater(this));
	}
}
