package com.syranix.free;

import android.content.DialogInterface;

/**
 * Negative answer listener
 */
class PathRunnerDismissDialogListener implements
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
	PathRunnerDismissDialogListener(PathRunnerActivity activity) {
		// Keep a reference of the enclosing activity
		this.activity = activity;
	}

	/**
	 * Only closes the dialog; the route keeps running and no state changes.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
