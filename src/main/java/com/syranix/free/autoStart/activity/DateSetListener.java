/*
 * Writes the date chosen in the picker into the schedule's punctual date in place, then refreshes
 * its label. The month arrives zero-based from DatePickerDialog and is stored as is, matching what
 * DatePickerClickListener passes in.
 */
package com.syranix.free.autoStart.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.syranix.free.autoStart.pathLauncher.model.LaunchDate;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final DatePickerClickListener parent;

    DateSetListener(DatePickerClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        LaunchDate punctualDate = parent.activity.autoStart.getDate();
        punctualDate.setDay(dayOfMonth);
        punctualDate.setMonth(month);
        punctualDate.setYear(year);
        parent.activity.updatePunctualDateText();
    }
}
