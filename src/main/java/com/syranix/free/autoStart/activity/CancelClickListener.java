/*
 * Closes the auto-start screen when the bound view is clicked, by finishing the activity it was
 * given.
 */
package com.syranix.free.autoStart.activity;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final AutoStartActivity activity;

    CancelClickListener(AutoStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
