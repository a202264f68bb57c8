/*
 * Receives the result of the social login dialog opened by SocialAuthCallback.startAuthorization.
 * On success it asks the same adapter for the user's profile, which is delivered asynchronously to
 * a new SocialAuthCallback that registers it. Back, cancel and error only set the cancelled flag
 * to false, and error also logs its message.
 */
package com.syranix.free.signup.signUp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

class AuthDialogListener implements DialogListener {
	private final Activity activity;
	private final SignUpCallback callback;
	private final SocialAuthAdapter adapter;
	private boolean cancelled;

	AuthDialogListener(Activity activity, SignUpCallback callback, SocialAuthAdapter adapter) {
		this.activity = activity;
		this.callback = callback;
		this.adapter = adapter;
	}

	@Override
	public void onBack() {
		this.cancelled = false;
	}

	@Override
	public void onCancel() {
		this.cancelled = false;
	}

	/**
	 * The bundle is unused; the adapter already holds what it needs to fetch the profile.
	 */
	public void onComplete(Bundle values) {
		SocialAuthCallback callback = new SocialAuthCallback(this.activity, this.callback);
		this.adapter.getUserProfileAsync(callback);
	}

	@Override
	public void onError(SocialAuthError socialAuthError) {
		Log.d("SignupMgr", socialAuthError.getMessage());
		this.cancelled = false;
	}
}
