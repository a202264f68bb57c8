package com.syranix.free;

import android.content.Intent;
import android.view.View;

import com.syranix.free.signup.signUp.SignUpActivity;
import com.syranix.free.signup.userProfilActivity.UserProfilActivity;

/**
 * For linking button event to the corresponding action.
 */
class OpenAccountListener implements View.OnClickListener {
	/**
	 * Parent activity
	 */
	final TopActivity topActivity;

	/**
	 * Unique constructor
	 * 
	 * @param activity Parent activity
	 */
	OpenAccountListener(TopActivity activity) {
		this.topActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// A null profile means sign-up comes first. It is started for a result, so the outcome
		// returns to TopActivity under request code 1200.
		if (topActivity.userProfil==null) {
			// No user profile yet: sign up first
			Intent profilActivity = new Intent(topActivity, SignUpActivity.class);
			topActivity.startActivityForResult(profilActivity, 1200);
		} else {
			// Edit the existing user profile
			Intent intent = new Intent(topActivity.getApplicationContext(), UserProfilActivity.class);
			// FromIntent is passed as false to the profile screen on this path.
			intent.putExtra("FromIntent", false);
			topActivity.startActivity(intent);
		}
	}
}
