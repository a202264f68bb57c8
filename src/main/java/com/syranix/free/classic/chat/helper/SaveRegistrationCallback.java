/*
 * Listener used by GcmRegistration.register that stores each received id in preferences together
 * with the current app version.
 */
package com.syranix.free.classic.chat.helper;

import android.content.Context;

class SaveRegistrationCallback implements RegistrationListener {
	private final Context context;

	SaveRegistrationCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onRegistered(String registrationId) {
		GcmRegistration.storeRegistrationId(context, registrationId);
	}
}
