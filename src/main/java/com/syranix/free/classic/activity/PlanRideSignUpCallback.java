/*
 * Sign-up callback held by the plan ride sharing activity; its completion handler takes no action.
 */
package com.syranix.free.classic.activity;

import com.syranix.free.signup.signUp.SignUpCallback;

class PlanRideSignUpCallback implements SignUpCallback {

	final PlanRideSharingActivity activity;

	PlanRideSignUpCallback(PlanRideSharingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSignedUp() {
	}

}
