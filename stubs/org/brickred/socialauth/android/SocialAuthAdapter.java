// Stand-in for SocialAuth Android's SocialAuthAdapter (sign-in). Sign-in is not rebuilt: the
// authorization completes at once, and the profile carries only the provider and an id for this
// install's account with it (a random id kept in the app's data), no made-up person.
package org.brickred.socialauth.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.brickred.socialauth.Profile;

import java.util.Locale;
import java.util.UUID;

public class SocialAuthAdapter {

	public enum Provider {
		FACEBOOK, TWITTER, GOOGLEPLUS, LINKEDIN, INSTAGRAM, YAHOO;

		private String callBackUri;

		public void setCallBackUri(String callBackUri) {
			this.callBackUri = callBackUri;
		}
	}

	private DialogListener listener;
	private Context context;
	private Provider provider;

	public SocialAuthAdapter(DialogListener listener) {
		this.listener = listener;
	}

	public void setListener(DialogListener listener) {
		this.listener = listener;
	}

	/** The listener hears on the main thread that the authorization completed. */
	public void authorize(Context context, Provider provider) {
		this.context = context.getApplicationContext();
		this.provider = provider;
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(new Bundle()));
	}

	/** The authorized provider's profile, to the listener on the main thread. */
	public void getUserProfileAsync(SocialAuthListener<Profile> profileListener) {
		final String providerId = provider.name().toLowerCase(Locale.ROOT);
		SharedPreferences prefs = context.getSharedPreferences("org.brickred.socialauth", Context.MODE_PRIVATE);
		String id = prefs.getString(providerId, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(providerId, id).commit();
		}
		final Profile profile = new Profile();
		profile.setProviderId(providerId);
		profile.setValidatedId(id);
		new Handler(Looper.getMainLooper()).post(() -> profileListener.onExecute(providerId, profile));
	}
}
