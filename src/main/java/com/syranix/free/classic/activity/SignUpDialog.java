/*
 * Shows an alert asking the user to sign up. Its positive button starts sign-up through
 * SignUpClickListener and its negative button only dismisses. The click listeners in this package
 * call it whenever no user id is stored.
 */
package com.syranix.free.classic.activity;

import android.app.Activity;
import android.app.AlertDialog;

import com.syranix.free.R;

public class SignUpDialog {

	public static void showSignUpDialog(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getResources().getString(R.string.sign_up_request));
		builder.setPositiveButton(activity.getResources().getString(R.string.top_activity_sign_up),
				new SignUpClickListener(activity));
		builder.setNegativeButton(activity.getResources().getString(R.string.remove_path_alertdialog_no),
				new DismissClickListener());
		builder.show();
	}
}
