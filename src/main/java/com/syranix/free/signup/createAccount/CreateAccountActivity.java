/*
 * Runs the account-creation screen. A click on the validate view goes to
 * CreateAccountValidateListener, which calls validateInput and, only if it passes, calls
 * createUser. createUser hides the error panel and the validate view, shows the progress panel,
 * sets the inProgress flag and starts a CreateUserTask. That task later restores the views and
 * clears the flag through setInProgress. While the flag is set, onKeyDown ignores Back.
 */
package com.syranix.free.signup.createAccount;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.signup.UsernameValidator;

public class CreateAccountActivity extends Activity {

	/**
	 * Package-visible so CreateUserTask can show it again after a failed attempt. It is assigned
	 * in onCreate, so it is null before that.
	 */
	View validateView;
	
	/**
	 * Set by createUser and cleared by CreateUserTask once the server reply has been handled.
	 * onKeyDown reads it to decide whether Back is allowed.
	 */
	private boolean inProgress = false;
	
	final void createUser(String userName, String password) {
		View failView = findViewById(R.id.profil_user_activity_1_fail_LinearLayout);
		failView.setVisibility(View.GONE);
		View inProgressView = findViewById(R.id.profil_user_activity_1_in_progress_LinearLayout);
		inProgressView.setVisibility(View.VISIBLE);
		// Hiding the validate view stops a second submission while the task runs. CreateUserTask
		// shows it again only when creation fails.
		validateView.setVisibility(View.GONE);
		inProgress = true;
		CreateUserTask task = new CreateUserTask(this,userName,password,inProgressView,failView);
		task.execute();
	}
	
	final synchronized void setInProgress(boolean value) {
		inProgress = value;
	}
	
	private synchronized boolean isInProgress() {
		return inProgress;
	}
	
	/**
	 * Checks the username, then the identifier, then the confirmation, and writes only the first
	 * failure into the error panel. For example, an invalid username with a mismatched
	 * confirmation shows only the username message. The panel is never hidden here, so an old
	 * error stays visible after all checks pass until createUser hides it.
	 */
	final boolean validateInput(String userName, String identifier, String identifierConfirm) {
		boolean validUserName = UsernameValidator.isValidUsername(userName);
		boolean validIdentifier = UsernameValidator.isValidIdentifier(identifier);
		// Exact, case-sensitive match with the identifier.
		boolean validConfirmIdentifier = identifierConfirm.equals(identifier);
		
		TextView errorView = (TextView) findViewById(R.id.profil_user_activity_1_fail_TextView);
		View failView = findViewById(R.id.profil_user_activity_1_fail_LinearLayout);
		
		if(!validUserName) {
			failView.setVisibility(View.VISIBLE);
			String error = new StringBuilder(getResources().getString(R.string.user_name_invalid)).append("\n")
					.append(getResources().getString(R.string.format_invalid)).toString();
			errorView.setText(error);
		} else if (!validIdentifier) {
			failView.setVisibility(View.VISIBLE);
			String error = new StringBuilder(getResources().getString(R.string.password_invalid)).append("\n")
					.append(getResources().getString(R.string.format_invalid)).toString();
			errorView.setText(error);
		} else if (!validConfirmIdentifier) {
			failView.setVisibility(View.VISIBLE);
			String error = getResources().getString(R.string.password_not_identical);
			errorView.setText(error);
		}
		
		
		return validUserName && validIdentifier && validConfirmIdentifier;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profil_user_activity_1);
		
		validateView = findViewById(R.id.profil_user_activity_1_Validate_TextView);
		validateView.setOnClickListener(new CreateAccountValidateListener(this));
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back is ignored while the account is being created
		if (keyCode == KeyEvent.KEYCODE_BACK && isInProgress()) {
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
