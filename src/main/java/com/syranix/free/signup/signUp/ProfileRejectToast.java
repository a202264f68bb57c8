/*
 * Shows, on the UI thread, the long toast that ProfileRegisterTask uses when the server reply
 * carries no profile.
 */
package com.syranix.free.signup.signUp;

import android.widget.Toast;

import com.syranix.free.R;

class ProfileRejectToast implements Runnable {
	final ProfileRegisterTask task;
	
	ProfileRejectToast(ProfileRegisterTask task) {
		this.task = task;
	}
	
	public void run() {
		Toast.makeText(
				task.owner.activity,
				R.string.connection_server_fail,
				Toast.LENGTH_LONG).show();
	}
}
