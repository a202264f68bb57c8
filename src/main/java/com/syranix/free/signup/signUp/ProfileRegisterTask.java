/*
 * Registers a social-network profile with the account server on a background thread. For Instagram
 * it first replaces the profile's validated id with the user name read from Instagram's user
 * endpoint. It then posts the profile and saves the server's answer. For a new account it opens
 * UserProfilActivity before notifying the sign-up callback, and it reports failures with toasts
 * posted to the UI thread.
 */
package com.syranix.free.signup.signUp;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.classic.chat.helper.GcmRegistration;
import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.signup.userProfilActivity.UserProfilActivity;
import com.syranix.free.util.JsonUtils;

import org.apache.http.HttpResponse;
import org.brickred.socialauth.Profile;
import org.json.JSONObject;

class ProfileRegisterTask extends AsyncTask<Void, Void, Void> {
	final SocialAuthCallback owner;
	private final String provider;
	private final Profile profile;
	
	ProfileRegisterTask(SocialAuthCallback owner, String provider, Profile profile) {
		this.owner = owner;
		this.provider = provider;
		this.profile = profile;
	}
	
	protected Void registerProfile(Void... voids) {
		if (provider.equalsIgnoreCase("instagram")) {
			String requestUri = "https://api.instagram.com/v1/users/"
					+ profile.getValidatedId()
					+ "?client_id=YOUR_INSTAGRAM_CLIENT_ID";

			HttpResponse response = DisplayUtils.fetchUrl(requestUri);
			// If the lookup fails or the reply cannot be parsed, the validated id stays as the
			// provider returned it and registration still goes ahead.
			if (response != null) {	
				try {
					// Getting service data from the body response.
					String body = DisplayUtils.readStream(response.getEntity().getContent());
					JSONObject jsonResult = new JSONObject(body);
					JSONObject jsonResultData = (JSONObject)jsonResult.get("data");
					String name = jsonResultData.getString("username");
					profile.setValidatedId(name);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		final UserProfil userProfil = new UserProfil(null, profile, provider, null, null);
		JSONObject jsonResult = null;
	
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("AppIdentifier", "YOUR_APP_IDENTIFIER");
			jsonObject.put("UserProfil", userProfil.toJson());
			jsonObject.put("EraseExistingProfil", false);
			
			final String id = GcmRegistration.getRegistrationId(owner.activity);
			// The chat id goes inside the nested UserProfil object, not at the top level of the
			// request as in LoginTask.
			if (id != null)
				jsonObject.getJSONObject("UserProfil").put("ChatId", id);
	
			jsonResult = JsonUtils.postJson("https://api.example/v1/user/RegisterUser", jsonObject);
		} catch (Exception e) {
			// jsonResult already set to null
		}
		
		// A reply without a UserProfil is treated as a rejection, and no reply at all as a server
		// failure. Toasts go through runOnUiThread because this method runs on the background
		// thread.
		if (jsonResult != null) {
			if (!jsonResult.isNull("UserProfil")) {
				UserAndStatProfil.saveFromJson(jsonResult, owner.activity);
				
				final Boolean isAlreadyExist = JsonUtils.optBoolean(jsonResult, "IsAlreadyExist");
				
				// A missing IsAlreadyExist counts as a new account, so the profile editor opens;
				// existing accounts skip it. onSignedUp is called in both cases, from this
				// background thread.
				if ((isAlreadyExist == null) || !isAlreadyExist) {
					Intent intent = new Intent(owner.activity, UserProfilActivity.class);
					intent.putExtra("UserProfil", userProfil);
					owner.activity.startActivity(intent);
				}
				owner.callback.onSignedUp();
			} else
				owner.activity.runOnUiThread(new ProfileRejectToast(this));
		} else {
			owner.activity.runOnUiThread(new ServerFailToast(this));
			Log.d("SignupMgr", "registerInDataBase server");
		}
		
		return null;
	}
	
	@Override
	protected Void doInBackground(Void... voids) {
		return registerProfile(voids);
	}
}
