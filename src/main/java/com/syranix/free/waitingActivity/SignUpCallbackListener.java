/*
 * Sign-up callback whose onSignedUp deliberately does nothing.
 */
package com.syranix.free.waitingActivity;

import com.syranix.free.signup.signUp.SignUpCallback;

class SignUpCallbackListener implements SignUpCallback {
	@Override
	public void onSignedUp() {
	}
}
