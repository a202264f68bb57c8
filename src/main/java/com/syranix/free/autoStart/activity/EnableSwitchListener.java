/*
 * Reacts to the enable switch on a schedule row. Turning it off changes nothing yet: it calls
 * confirmUnregister, which reports to an EnableResultListener. Turning it on applies the change at
 * once and then opens PlanRideSharingActivity for that schedule.
 */
package com.syranix.free.autoStart.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.syranix.free.classic.activity.PlanRideSharingActivity;

class EnableSwitchListener implements
        CompoundButton.OnCheckedChangeListener {
    final AutoStartAdapter adapter;
    private final AutoStartSchedule path;
    private final View view;
    private final int position;
    private final Switch switchButton;

    EnableSwitchListener(final AutoStartAdapter adapter,
                         final AutoStartSchedule path, final View view,
                         final int position,
                         final Switch switchButton) {
        this.adapter = adapter;
        this.path = path;
        this.view = view;
        this.position = position;
        this.switchButton=switchButton;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView,
                                 final boolean isChecked) {
        if (!isChecked) {
            // Disabling waits for the result callback, so a ride that is still active can be
            // unregistered first, or the change can be dropped.
            adapter.confirmUnregister(path, view,
                    new EnableResultListener(this, path, position,switchButton));
        } else {
            // Enabling needs no confirmation; the schedule is saved and its alarms set before the
            // planning screen opens.
            adapter.applyEnableChange(path, true,position);
            Intent myIntent = new Intent(adapter.activity,
                    PlanRideSharingActivity.class);
            myIntent.putExtra("AutostartId", path
                    .getLaunchState());
            adapter.activity.startActivity(myIntent);
        }
    }

}
