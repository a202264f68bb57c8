/*
 * Refreshes the route when both start and destination are set. If either is missing it only
 * reveals the no-route layout, so no computation starts with a half-defined route.
 */
package com.syranix.free.autoStart.activity;

import android.view.View;

class StartRouteClickListener implements View.OnClickListener {
    final CreateNewRouteActivity activity;

    StartRouteClickListener(CreateNewRouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean pointsAreSet = activity.startingPoint != null && activity.destinationPoint != null;
        if (pointsAreSet) {
            activity.refreshRouteState();
        } else {
            activity.noRouteResultLayout.setVisibility(View.VISIBLE);
        }
    }
}
