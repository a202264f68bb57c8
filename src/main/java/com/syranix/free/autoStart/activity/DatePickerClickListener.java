/*
 * Opens a date picker seeded from the schedule's punctual date, and DateSetListener writes the
 * picked date back. The month goes to the dialog unchanged; the dialog uses zero-based months, as
 * does the listener that stores its result.
 */
package com.syranix.free.autoStart.activity;

import android.app.DatePickerDialog;
import android.view.View;

import com.syranix.free.autoStart.pathLauncher.model.LaunchDate;

class DatePickerClickListener implements View.OnClickListener {
    final AutoStartActivity activity;

    DatePickerClickListener(AutoStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DateSetListener dateSetListener = new DateSetListener(this);
        LaunchDate startDate = activity.autoStart.getDate();
        new DatePickerDialog(activity, dateSetListener, startDate.getYear(), startDate.getMonth(),
                startDate.getDay()).show();
    }
}
