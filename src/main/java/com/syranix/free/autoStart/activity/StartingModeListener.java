/*
 * Maps the checked starting-hour radio button to FIXED_HOUR or SLOT, then refreshes the
 * starting-hour section. Any other id keeps the current mode but still triggers the refresh.
 */
package com.syranix.free.autoStart.activity;

import android.widget.RadioGroup;

import com.syranix.free.R;
import com.syranix.free.autoStart.pathLauncher.model.TimeMode;

class StartingModeListener implements RadioGroup.OnCheckedChangeListener {
    final AutoStartActivity activity;

    StartingModeListener(AutoStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.auto_start_starting_hour_fixed_RadioButton) {
            activity.autoStart.setScheduleMode(TimeMode.FIXED_HOUR);
        } else if (i == R.id.auto_start_starting_hour_slot_RadioButton) {
            activity.autoStart.setScheduleMode(TimeMode.SLOT);
        }
        activity.updateStartingHourState();
    }
}
