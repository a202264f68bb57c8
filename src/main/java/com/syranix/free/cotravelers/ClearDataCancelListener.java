/*
 * Handles the negative button of the clear-data confirmation dialog by only dismissing it, leaving
 * stored and server data untouched.
 */
package com.syranix.free.cotravelers;

import android.content.DialogInterface;

class ClearDataCancelListener implements DialogInterface.OnClickListener {
	final CoTravelersActivity activity;

	ClearDataCancelListener(CoTravelersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
