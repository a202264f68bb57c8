/*
 * Maps the checked planning radio button to WEEKLY or PUNCTUAL on the schedule, then asks the
 * activity to refresh the planning section.
 */
package com.syranix.free.autoStart.activity;

import android.widget.RadioGroup;

import com.syranix.free.R;
import com.syranix.free.autoStart.pathLauncher.model.RepeatType;

class PlanificationModeListener implements RadioGroup.OnCheckedChangeListener {
    final AutoStartActivity activity;

    PlanificationModeListener(AutoStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.auto_start_planification_weekly_RadioButton) {
            activity.autoStart.setRepeatType(RepeatType.WEEKLY);
        } else if (i == R.id.auto_start_planification_punctual_RadioButton) {
            activity.autoStart.setRepeatType(RepeatType.PUNCTUAL);
        }
        // Runs for any checked id, so an unmatched id keeps the previous repeat type but still
        // refreshes the view.
        activity.updatePlanificationState();
    }
}
