package com.syranix.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcaster receiver ending activity
 */
class PathRunnerFinishReceiver extends BroadcastReceiver {
	/**
	 * Enclosing activity
	 */
	final PathRunnerActivity activity;

	/**
	 * Constructor
	 * 
	 * @param activity Enclosing activity
	 */
	PathRunnerFinishReceiver(PathRunnerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any broadcast reaching this receiver closes the activity. The intent is not inspected.
		activity.finish();
	}
}
