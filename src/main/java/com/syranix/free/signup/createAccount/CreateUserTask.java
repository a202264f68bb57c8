/*
 * Creates the account off the UI thread. doInBackground posts a JSON object with the app
 * identifier, user name and password through JsonUtils.postJson. onPostExecute then hands the
 * reply to onCreateResult on the UI thread. A reply whose UserRegister is true saves a new
 * UserProfil and opens UserProfilActivity. Any other reply, or none, restores the validate view
 * and shows an error. On each path the activity's in-progress flag is cleared at the end.
 */
package com.syranix.free.signup.createAccount;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.signup.userProfilActivity.UserProfilActivity;
import com.syranix.free.util.JsonUtils;

import org.brickred.socialauth.Profile;
import org.json.JSONObject;

class CreateUserTask extends AsyncTask<Void,Void,JSONObject> {
	
	final CreateAccountActivity activity;
	
	private final String userName;
	private final String password;
	private final View progressView;
	private final View failView;
	
	CreateUserTask(CreateAccountActivity activity, String userName, String password, View progressView, View failView) {
			
		this.activity = activity;
		this.userName = userName;
		this.password = password;
		this.progressView = progressView;
		this.failView = failView;
	}
	
	protected JSONObject createUserInBackground(Void... params) {
		
		// Stays null if building or posting the request throws, and onCreateResult reports null as
		// a failure to create the account.
		JSONObject res = null;
		
		try {
			
			JSONObject jsonRoute = new JSONObject();
			jsonRoute.put("AppIdentifier", "YOUR_APP_IDENTIFIER");
			jsonRoute.put("UserName", userName);
			jsonRoute.put("Password", password);
			
			res = JsonUtils.postJson("https://backend.example/v1/userAccount/createUser", jsonRoute);
		} catch (Exception e) {}
		
		return res;
	}

	protected void onCreateResult(JSONObject jsonRes) {
		
		TextView errorView = (TextView) activity.findViewById(R.id.profil_user_activity_1_fail_TextView);
		
		progressView.setVisibility(View.GONE);
		
		if (jsonRes != null) {
			
			// A missing or false UserRegister is reported as the name already being taken, not as
			// a connection failure.
			Boolean registered = JsonUtils.optBoolean(jsonRes, "UserRegister");
			
			if (registered != null && registered) {

				Long userId = JsonUtils.optLong(jsonRes, "UserId");
				
				Profile userProfile = new Profile();
				userProfile.setDisplayName(userName);
				
				// Only the id and display name are known at this point, so the other profile parts
				// are passed as null.
				UserProfil profil = new UserProfil(userId,userProfile,null,null,null);
				UserProfil.save(activity, profil);
				
				Intent myIntent = new Intent(activity, UserProfilActivity.class);
				myIntent.putExtra("UserProfil", profil);
				activity.startActivity(myIntent);
				// Finishing removes the form from the back stack, so Back from UserProfilActivity
				// does not return to it.
				activity.finish();
				
			} else {

				activity.validateView.setVisibility(View.VISIBLE);
				failView.setVisibility(View.VISIBLE);
				String error = activity.getResources().getString(R.string.user_already_taken);
				errorView.setText(error);
			}
		} else {
			activity.validateView.setVisibility(View.VISIBLE);
			failView.setVisibility(View.VISIBLE);
			String error = activity.getResources().getString(R.string.fail_to_create_account);
			errorView.setText(error);
		}
		
		// Runs after the views are restored, so Back works again on a failed attempt.
		activity.setInProgress(false);
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		return createUserInBackground(params);
	}
    
    @Override
	protected void onPostExecute(JSONObject jsonRes) {
    	onCreateResult(jsonRes);
    }
}
