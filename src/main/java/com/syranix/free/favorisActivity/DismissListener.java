/*
 * Negative-button handler of the unregister confirmation dialog. It only closes the dialog, so the
 * path and its schedules stay as they were.
 */
package com.syranix.free.favorisActivity;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final FavorisAdapter2 owner;

	DismissListener(FavorisAdapter2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
