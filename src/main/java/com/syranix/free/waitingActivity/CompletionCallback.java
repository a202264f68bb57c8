package com.syranix.free.waitingActivity;

/**
 * Callback run by the stop tasks before the stop is broadcast.
 */
public interface CompletionCallback {
	/**
	 * Both stop tasks call this from their background thread.
	 */
	public void onComplete();
}
