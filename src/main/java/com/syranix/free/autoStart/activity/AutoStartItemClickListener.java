/*
 * Opens PlanRideSharingActivity for the schedule tapped in the list, passing its launch-state id
 * in the "AutostartId" extra.
 */
package com.syranix.free.autoStart.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.syranix.free.classic.activity.PlanRideSharingActivity;

class AutoStartItemClickListener implements AdapterView.OnItemClickListener {
    final AutoStartMgrActivity activity;

    AutoStartItemClickListener(final AutoStartMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent,
                            final View view,
                            final int position, long id) {
        // Taps on the trailing info row, whose position equals the list size, do nothing.
        if (position < activity.autoStartList.size()) {
            Intent myIntent = new Intent(activity,
                    PlanRideSharingActivity.class);
            myIntent.putExtra(
                    "AutostartId",
                    activity.autoStartList.get(position).ride
                            .getLaunchState());
            activity.startActivity(myIntent);
        }
    }
}
