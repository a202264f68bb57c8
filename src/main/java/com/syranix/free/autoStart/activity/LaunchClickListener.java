/*
 * Validates the schedule being edited when the launch button is pressed, then saves it, first
 * publishing the ride through PostRideTask when the schedule has a punctual time. The checks run
 * in a fixed order: weekly with no day selected, punctual with a date that is not pending, then a
 * slot whose start is after its end. The first failure shows a single message dialog and stops.
 */
package com.syranix.free.autoStart.activity;

import android.app.AlertDialog;
import android.view.View;

import com.syranix.free.R;
import com.syranix.free.autoStart.pathLauncher.model.RepeatType;
import com.syranix.free.autoStart.pathLauncher.model.TimeMode;
import com.syranix.free.util.MapHelper;

class LaunchClickListener implements View.OnClickListener {
    final AutoStartActivity activity;
    private final View actionView;

    LaunchClickListener(AutoStartActivity activity, View actionView) {
        this.activity = activity;
        this.actionView = actionView;
    }

    @Override
    public void onClick(View view) {
        // load activation state
        activity.autoStart.setActive(activity.paramsHelper.isReversed());

        // check days
        if (activity.autoStart.getRepeatType().equals(RepeatType.WEEKLY) && !activity.autoStart.hasAnyDay()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getResources().getString(R.string.auto_start_invalid_day_of_week_empty));
            MapHelper.setNeutralExitButton(builder, activity.getResources());
            builder.show();
            return;
        }
        // check punctual date
        if (activity.autoStart.getRepeatType().equals(RepeatType.PUNCTUAL) && !activity.autoStart.isPending()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getResources().getString(R.string.auto_start_punctual_date_unvalid));
            MapHelper.setNeutralExitButton(builder, activity.getResources());
            builder.show();
            return;
        }

        // Only slot mode compares the two bounds; fixed-hour mode skips this check.
        if (activity.autoStart.getScheduleMode().equals(TimeMode.SLOT) &&
                activity.autoStart.getStartTime().isAfter(activity.autoStart.getEndTime())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getResources().getString(R.string.auto_start_invalid_date));
            MapHelper.setNeutralExitButton(builder, activity.getResources());
            builder.show();
        } else if (activity.autoStart.hasPunctualTime()) {
            View waitingView = activity.findViewById(R.id.waiting_action_perform_LinearLayout);
            waitingView.setVisibility(View.VISIBLE);
            actionView.setVisibility(View.GONE);
            new PostRideTask(this, waitingView, actionView).execute(new Void[0]);
        } else {
            // Schedules without a punctual time are saved locally without any post.
            activity.saveAutoStart();
        }
    }
}
