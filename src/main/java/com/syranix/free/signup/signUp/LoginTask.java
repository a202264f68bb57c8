/*
 * Sends the sign-in credentials to the account server off the UI thread and handles the reply on
 * it. doInBackground builds and posts the request and returns null on any exception. onPostExecute
 * checks the reply and either restores the sign-in form with a message through showError or closes
 * the activity on success.
 */
package com.syranix.free.signup.signUp;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.classic.chat.helper.GcmRegistration;
import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.util.JsonUtils;

import org.json.JSONObject;

class LoginTask extends AsyncTask<Void, Void, JSONObject> {
	final ConnectClickListener owner;
	private final String userName;
	private final String password;
	private final View errorLayout;
	private final TextView errorText;
	private final View registerView;
	private final View socialLayout;
	private final View connectView;
	private final View progressLayout;
	
	LoginTask(
			ConnectClickListener owner,
			String userName, String password,
			View errorLayout, TextView errorText,
			View registerView, View socialLayout,
			View connectView, View progressLayout) {
		this.owner = owner;
		this.userName = userName;
		this.password = password;
		this.errorLayout = errorLayout;
		this.errorText = errorText;
		this.registerView = registerView;
		this.socialLayout = socialLayout;
		this.connectView = connectView;
		this.progressLayout = progressLayout;
	}
	
	/**
	 * Undoes what ConnectClickListener hid: it shows the given string resource as the error,
	 * brings back the register link, social list and connect button, and hides the progress panel.
	 * It touches views, so it must run on the UI thread.
	 */
	private void showError(int id) {
		Resources resources = owner.activity.getResources();
		String errorString = resources.getString(id);
		errorLayout.setVisibility(View.VISIBLE);
		errorText.setText(errorString);
		registerView.setVisibility(View.VISIBLE);
		socialLayout.setVisibility(View.VISIBLE);
		connectView.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
	}
	
	protected JSONObject registerUser(Void... voids) {
		JSONObject jsonResult = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("AppIdentifier", "YOUR_APP_IDENTIFIER");
			jsonObject.put("UserName", userName);
			jsonObject.put("Password", password);
			
			// ChatId is optional; the request goes out without it when no push registration id is
			// stored.
			final String id = GcmRegistration.getRegistrationId(owner.activity);
			if (id != null)
				jsonObject.put("ChatId", id);
	
			jsonResult = JsonUtils.postJson("https://api.example/v1/userAccount/registerUser", jsonObject);
		} catch (Exception e) {
			// jsonResult already set to null
		}
		
		return jsonResult;
	}
	
	/**
	 * Checks run in order: no reply means a server failure, then user name validity, then password
	 * validity, then saving the returned profile. A missing validity flag counts as false, so a
	 * reply without UserNameValidity shows the user-name error.
	 */
	protected void handleResult(JSONObject jsonResult) {
		if (jsonResult == null) {
			showError(R.string.connection_server_fail);
		} else {
			Boolean result;
			result = JsonUtils.optBoolean(jsonResult, "UserNameValidity");
			
			if ((result == null) || !result) {
				showError(R.string.user_name_invalid);
			} else {
				result = JsonUtils.optBoolean(jsonResult, "PasswordValidity");
				
				if ((result == null) || !result) {
					showError(R.string.password_invalid);
				} else if (!UserAndStatProfil.saveFromJson(jsonResult, owner.activity)) {
					showError(R.string.fail_to_get_your_profil);
				} else {
					// All checks passed and the profile is saved, so the sign-in screen closes.
					owner.activity.finish();
				}
			}
		}
	}
	
	@Override
	protected JSONObject doInBackground(Void... voids) {
		return registerUser(voids);
	}

	@Override
	protected void onPostExecute(JSONObject jsonResult) {
		handleResult(jsonResult);
	}
}
