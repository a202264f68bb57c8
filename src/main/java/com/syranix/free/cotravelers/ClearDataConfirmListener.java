/*
 * Handles the positive button of the clear-data dialog: it asks the activity to start clearing
 * user data, then dismisses the dialog at once without waiting for that background work to finish.
 */
package com.syranix.free.cotravelers;

import android.content.DialogInterface;

class ClearDataConfirmListener implements DialogInterface.OnClickListener {
	final CoTravelersActivity activity;

	ClearDataConfirmListener(CoTravelersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.clearUserData();
		dialog.dismiss();
	}
}
