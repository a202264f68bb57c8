package com.syranix.free;

import android.content.DialogInterface;

/**
 * Positive answer listener
 */
class PathRunnerStopDialogListener implements
		DialogInterface.OnClickListener {
	/**
	 * Enclosing activity
	 */
	final PathRunnerActivity activity;

	/**
	 * Constructor
	 * 
	 * @param activity Enclosing activity
	 */
	PathRunnerStopDialogListener(PathRunnerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Stopping from the dialog always marks the route as not completed, as the auto-stop receiver
	 * does.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Stop the service
		activity.routeStopHandler.stopRoute(false);
	}
}
