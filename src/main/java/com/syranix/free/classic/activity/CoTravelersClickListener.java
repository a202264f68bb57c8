package com.syranix.free.classic.activity;

import android.view.View;

/**
 * Switches to the co-travelers tab. Tapping it while it is already shown does nothing, and nothing
 * is reloaded here.
 */
class CoTravelersClickListener implements View.OnClickListener {
    final PlanRideSharingActivity activity;

    CoTravelersClickListener(PlanRideSharingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.currentTab.equals(PlanMode.COTRAVELERS)) {
            activity.switchTab(PlanMode.COTRAVELERS);
        }
    }
}
