/*
 * Runnable posted to the UI thread that reveals the out-of-date warning layout in the given
 * activity, which must contain that view.
 */
package com.syranix.free.version;

import android.app.Activity;
import android.view.View;

import com.syranix.free.R;

class VersionWarningRunnable implements Runnable {
    private final Activity activity;
    final VersionChecker checker;

    VersionWarningRunnable(VersionChecker checker, Activity activity) {
        this.checker = checker;
        this.activity=activity;
    }

    @Override
    public void run() {
                activity.findViewById(R.id.VersionAppTooOldLinearLayout).setVisibility(View.VISIBLE);
    }
}
