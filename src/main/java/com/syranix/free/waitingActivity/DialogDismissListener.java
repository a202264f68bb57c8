/*
 * Button handler that only closes the dialog it belongs to.
 */
package com.syranix.free.waitingActivity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
