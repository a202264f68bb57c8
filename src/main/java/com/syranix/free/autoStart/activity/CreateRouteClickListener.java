/*
 * Opens CreateNewRouteActivity, started from the application context, when the create-route
 * control is clicked.
 */
package com.syranix.free.autoStart.activity;

import android.content.Intent;
import android.view.View;

class CreateRouteClickListener implements View.OnClickListener {
    final AutoStartMgrActivity activity;

    CreateRouteClickListener(final AutoStartMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        Intent intent = new Intent(activity.getApplicationContext(), CreateNewRouteActivity.class);
        activity.startActivity(intent);
    }
}
