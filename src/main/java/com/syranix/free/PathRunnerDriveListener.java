package com.syranix.free;

import android.view.View;

/**
 * Listener for action button starting the route
 */
class PathRunnerDriveListener implements View.OnClickListener {

	/**
	 * Enclosing activity
	 */
	final PathRunnerActivity activity;

	/**
	 * Constructor
	 * 
	 * @param activity Enclosing activity
	 */
	PathRunnerDriveListener(PathRunnerActivity activity) {
		this.activity = activity;
	}

	/**
	 * routeService must already be bound, because it is dereferenced directly.
	 */
	@Override
	public void onClick(View v) {
		// Starting the route controller
		activity.routeService.getRoute().pauseCarActivity(activity);
	}
}
