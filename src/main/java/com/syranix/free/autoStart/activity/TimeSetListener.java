/*
 * Stores the picked hour and minute in the shared TimeOfDay and redraws the label from it.
 * Updating the object before formatting is what makes the label show the new time, formatted with
 * the activity as context.
 */
package com.syranix.free.autoStart.activity;

import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syranix.free.autoStart.pathLauncher.model.TimeOfDay;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final TimePickerClickListener parent;
    private final TimeOfDay time;
    private final TextView timeView;

    TimeSetListener(TimePickerClickListener parent, TimeOfDay time, TextView timeView) {
        this.parent = parent;
        this.time = time;
        this.timeView = timeView;
    }

    @Override
    public void onTimeSet(final TimePicker view, int hour, int minute) {
        time.setHour(hour);
        time.setMinute(minute);
        timeView.setText(time.formatTime(parent.activity));
    }
}
