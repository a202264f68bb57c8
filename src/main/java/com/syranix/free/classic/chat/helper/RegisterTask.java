/*
 * Runs fetchRegistrationId off the main thread and passes its listener through, so the listener
 * handles the id on that background thread. Nothing is handed back to the main thread, because
 * onPostExecute is not overridden.
 */
package com.syranix.free.classic.chat.helper;

import android.content.Context;
import android.os.AsyncTask;

class RegisterTask extends AsyncTask<Void, Void, Void> {

	private final Context context;
	private final com.google.android.gms.b.a_2 gcm;
	private final RegistrationListener listener;

	RegisterTask(Context context, com.google.android.gms.b.a_2 gcm, RegistrationListener listener) {
		this.context = context;
		this.gcm = gcm;
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		GcmRegistration.fetchRegistrationId(context, gcm, listener);
		return null;
	}
}
