/*
 * Drives social sign-up. startAuthorization opens the provider's login dialog, and
 * AuthDialogListener then requests the profile. onExecute receives that profile here, fills in a
 * missing country and hands it to a ProfileRegisterTask.
 */
package com.syranix.free.signup.signUp;

import android.app.Activity;
import android.util.Log;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthAdapter.Provider;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class SocialAuthCallback implements SocialAuthListener {
	final Activity activity;
	final SignUpCallback callback;
	
	public SocialAuthCallback(Activity activity, SignUpCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * socialNetwork is an index in SocialProvider.getProviders order, from 0 for Facebook to 5 for
	 * Yahoo; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public static void startAuthorization(Activity activity, SignUpCallback callback, int socialNetwork) {
		SocialAuthAdapter adapter = new SocialAuthAdapter(null);
		adapter.setListener(new AuthDialogListener(activity, callback, adapter));
		Provider[] providers = (Provider[]) SocialProvider.getProviders()
				.toArray(new Provider[SocialProvider.getProviders().size()]);
		adapter.authorize(activity, providers[socialNetwork]);
	}

	public void handleProfile(String provider, Profile profile) {
		if (profile != null) {
			// A profile without a country gets the device locale's region, for example FR under
			// fr_FR; if the locale has no region, the field stays empty. A null profile is dropped
			// and nothing is registered.
			if (profile.getCountry() == null || profile.getCountry().isEmpty()) {		
				String country = activity.getResources().getConfiguration().locale.getCountry();
				if (country != null && !country.isEmpty())
					profile.setCountry(country);
			}
			ProfileRegisterTask task = new ProfileRegisterTask(this, provider, profile);
			task.execute();
		}
	}

	@Override
	public void onError(SocialAuthError error) {
		Log.d("SignUpActivity", error.getMessage());
	}

	@Override
	public void onExecute(String provider, Object profile) {
		handleProfile(provider, (Profile) profile);
	}
}
