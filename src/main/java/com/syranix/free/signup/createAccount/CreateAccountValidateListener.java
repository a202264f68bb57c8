/*
 * Handles clicks on the validate view of CreateAccountActivity. It reads the three text fields at
 * click time, passes them to validateInput, and starts account creation only when every check
 * passes.
 */
package com.syranix.free.signup.createAccount;

import android.view.View;
import android.widget.EditText;

import com.syranix.free.R;

class CreateAccountValidateListener implements View.OnClickListener {
	

	final CreateAccountActivity activity;
	
	CreateAccountValidateListener(CreateAccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
	
		String userName = ((EditText) activity.findViewById(R.id.profil_user_activity_1_userName_EditText)).getEditableText().toString();
		String identifier = ((EditText) activity.findViewById(R.id.profil_user_activity_1_password_EditText)).getEditableText().toString();
		String identifierConfirm = ((EditText) activity.findViewById(R.id.profil_user_activity_1_password_confirm_EditText)).getEditableText().toString();
		
		if (activity.validateInput(userName, identifier, identifierConfirm)) {
			// The identifier field is what gets sent as the password.
			activity.createUser(userName, identifier);
		}
	}
}
