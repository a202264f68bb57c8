package com.syranix.free.waitingActivity;

/**
 * Periodically run to check whether the location was received.
 */
class ConnectionPollRunnable implements Runnable {
	final StartConnectionRunnable runnable;

	ConnectionPollRunnable(StartConnectionRunnable runnable) {
		this.runnable = runnable;
	}
	
	@Override
	public void run() {
		// Runs on the location executor thread, not on the UI thread.
		runnable.initializer.onLocationReceived();			
	}
}
