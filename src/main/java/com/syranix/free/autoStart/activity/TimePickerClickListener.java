/*
 * Opens a 24-hour time picker seeded with one of the schedule's times. The same TimeOfDay object
 * and label go to TimeSetListener, which changes that object in place, so the edit reaches the
 * schedule without any copy back.
 */
package com.syranix.free.autoStart.activity;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;

import com.syranix.free.autoStart.pathLauncher.model.TimeOfDay;

class TimePickerClickListener implements View.OnClickListener {
    final AutoStartActivity activity;
    private final TimeOfDay time;
    private final TextView timeView;

    TimePickerClickListener(AutoStartActivity activity, TimeOfDay time, TextView timeView) {
        this.activity = activity;
        this.time = time;
        this.timeView = timeView;
    }

    @Override
    public void onClick(View view) {
        TimeSetListener timeSetListener = new TimeSetListener(this, time, timeView);
        TimePickerDialog dialog = new TimePickerDialog(activity, timeSetListener, time.getHour(),
                time.getMinute(), true);
        dialog.show();
    }
}
