package com.syranix.free.classic.activity;

import com.syranix.free.signup.signUp.SignUpCallback;

/**
 * Completing sign-up triggers no action on this screen.
 */
class SignUpFinishListener implements SignUpCallback {
    final PlanRideSharingUserActivity activity;

    SignUpFinishListener(PlanRideSharingUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSignedUp() {
    }
}
