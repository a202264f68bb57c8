/*
 * Dialog button listener that only dismisses the dialog; SignUpDialog uses it as the negative
 * button.
 */
package com.syranix.free.classic.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
