/*
 * Notified by ProfileRegisterTask, on its background thread, once a social profile is registered.
 */
package com.syranix.free.signup.signUp;

public interface SignUpCallback {
	public void onSignedUp();
}
