package com.syranix.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver stopping the route
 */
class PathRunnerAutoStopReceiver extends BroadcastReceiver {

	/**
	 * Enclosing activity
	 */
	final PathRunnerActivity activity;

	/**
	 * Constructor
	 * @param activity Enclosing activity
	 */
	PathRunnerAutoStopReceiver(PathRunnerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Any broadcast delivered here stops the route as not completed. The intent contents are not
	 * checked.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Stop the service with a non completed route state
		activity.routeStopHandler.stopRoute(false);
	}
}
