/*
 * Shows, on the UI thread, the long connection-failure toast that ProfileRegisterTask uses when no
 * server reply arrives.
 */
package com.syranix.free.signup.signUp;

import android.widget.Toast;

import com.syranix.free.R;

class ServerFailToast implements Runnable {
	final ProfileRegisterTask task;
	
	ServerFailToast (ProfileRegisterTask task) {
		this.task = task;
	}
	
	public void run() {
		Toast.makeText(
				task.owner.activity,
				R.string.connection_server_fail,
				Toast.LENGTH_LONG).show();
	}
}
