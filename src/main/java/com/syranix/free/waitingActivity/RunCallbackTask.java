/*
 * Both steps run on the worker thread, so the callback must not touch views. The stop is broadcast
 * only after onComplete returns, and an exception there skips it.
 */
package com.syranix.free.waitingActivity;

import android.os.AsyncTask;

/**
 * Asynchronously runs a completion callback and stops the initialization.
 */
class RunCallbackTask extends AsyncTask<Void, Void, Void> {
	final DynamicRidesharingInitializer initializer;
	private final CompletionCallback callback;
	
	RunCallbackTask(DynamicRidesharingInitializer initializer, CompletionCallback callback) {
		this.initializer = initializer;
		this.callback = callback;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		this.callback.onComplete();
		initializer.broadcastStop();
		return null;
	}	
}
