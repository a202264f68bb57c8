package com.syranix.free.classic.activity;

import android.view.View;

import com.syranix.free.R;

/**
 * Opens the search tab and runs the search only on the first switch to it; later switches show the
 * list already loaded.
 */
class SearchTabClickListener implements View.OnClickListener {
    final PlanRideSharingActivity activity;

    SearchTabClickListener(PlanRideSharingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.currentTab.equals(PlanMode.SEARCH)) {
            activity.switchTab(PlanMode.SEARCH);
            // listLoaded is set before the search starts, so switching tabs again while it runs
            // does not start a second search.
            if (!activity.listLoaded) {
                activity.listLoaded = true;
                // Refresh stays hidden until the search finishes and SearchTask shows it again.
                activity.menu.findItem(R.id.plan_ridesharing_menu_refresh).setVisible(false);
                activity.refreshSearch();
            }
        }
    }
}
