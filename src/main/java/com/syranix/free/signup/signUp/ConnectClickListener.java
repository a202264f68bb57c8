/*
 * Checks the user name and password typed on the sign-in screen and, when both are non-empty,
 * swaps the form for a progress panel and starts a LoginTask. The listener hands the task every
 * view it hid so the task can restore them on failure, and exposes its activity so the task can
 * reach resources.
 */
package com.syranix.free.signup.signUp;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syranix.free.R;

class ConnectClickListener implements View.OnClickListener {
	final SignUpActivity activity;
	private final View connectView;
	
	ConnectClickListener(SignUpActivity activity, View connectView)  {
		this.activity = activity;
		this.connectView = connectView;
	}

	public void onClick(View v) {
		EditText userNameEditText = 
				(EditText)activity.findViewById(R.id.connection_activity_user_name_TextView);
		EditText passwordEditText = 
				(EditText)activity.findViewById(R.id.connection_activity_password_TextView);
		
		String userName = userNameEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		
		TextView errorTextView = 
				(TextView)activity.findViewById(R.id.connection_activity_fail_to_connect_TextView);
		View errorLayout = 
				activity.findViewById(R.id.connection_activity_fail_to_connect_LinearLayout);
		
		// Only emptiness is checked here; the server judges validity. An empty user name is
		// reported before an empty password, so one error shows at a time.
		if (userName.isEmpty()) {
			String errorString = activity.getResources().getString(R.string.user_name_invalid);
			errorTextView.setText(errorString);
			errorLayout.setVisibility(View.VISIBLE);
		} else if (password.isEmpty()) {
			String errorString = activity.getResources().getString(R.string.password_invalid);
			errorTextView.setText(errorString);
			errorLayout.setVisibility(View.VISIBLE);
		} else {
			// The error, register link, social list and connect button are hidden before the
			// request, so the connect button cannot be tapped again while a login runs.
			errorLayout.setVisibility(View.GONE);
			
			View registerView = 
					activity.findViewById(R.id.connection_activity_register_TextView);
			registerView.setVisibility(View.GONE);
			
			View socialNetworkView = 
					activity.findViewById(R.id.connection_activity_social_network_LinearLayout);
			socialNetworkView.setVisibility(View.GONE);
			
			connectView.setVisibility(View.GONE);
			
			View connectionInProgress = 
					activity.findViewById(R.id.connection_activity_connection_in_progress_LinearLayout);
			connectionInProgress.setVisibility(View.VISIBLE);
			
			LoginTask task = new LoginTask(this, userName, password, errorLayout, errorTextView,
					registerView, socialNetworkView, connectView, connectionInProgress);
			
			task.execute();
		}
	}
}
