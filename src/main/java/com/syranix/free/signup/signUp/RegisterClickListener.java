/*
 * Sends the user from sign-in to account creation: it hides the error text, starts
 * CreateAccountActivity and finishes this activity so Back does not return to the sign-in form.
 */
package com.syranix.free.signup.signUp;

import android.content.Intent;
import android.view.View;

import com.syranix.free.R;
import com.syranix.free.signup.createAccount.CreateAccountActivity;

class RegisterClickListener implements View.OnClickListener {
	final SignUpActivity activity;
	
	RegisterClickListener(SignUpActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		View errorTextView = 
				activity.findViewById(R.id.connection_activity_fail_to_connect_TextView);
		errorTextView.setVisibility(View.GONE);
		
		Intent intent = new Intent(activity, CreateAccountActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
