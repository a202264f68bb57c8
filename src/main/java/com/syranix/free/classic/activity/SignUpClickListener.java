/*
 * Positive button of the sign-up dialog: it starts SignUpActivity for result with request code
 * 1200, then dismisses the dialog. PlanRideSharingUserActivity handles that code when it is the
 * host.
 */
package com.syranix.free.classic.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.syranix.free.signup.signUp.SignUpActivity;

class SignUpClickListener implements DialogInterface.OnClickListener {

	private final Activity activity;
	
	SignUpClickListener(Activity parent) {
		activity = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent i = new Intent(activity,
				SignUpActivity.class);
		activity.startActivityForResult(i, 1200);
		dialog.dismiss();
	}
}
