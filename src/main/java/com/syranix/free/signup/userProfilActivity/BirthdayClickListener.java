/*
 * Opens a date picker when the birthday view is tapped. The picker starts at the activity's
 * current birthDate or, when none is set yet, at today's date moved back 25 years. The picked date
 * goes to a BirthdayDateSetListener, which writes it back.
 */
package com.syranix.free.signup.userProfilActivity;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

import com.syranix.free.autoStart.pathLauncher.model.LaunchDate;

class BirthdayClickListener implements View.OnClickListener {

    private final TextView birthdayView;

    private final String birthdayTitle;

    /**
     * BirthdayDateSetListener reads this through parentClick to format the picked date and to
     * store it as the activity's birthDate.
     */
    final UserProfilActivity activity;

    BirthdayClickListener(final UserProfilActivity userProfilActivity , final TextView view , final String inTitle     ){
        activity=userProfilActivity;
        birthdayView = view;
        birthdayTitle = inTitle;
    }

    @Override
    public void onClick(final View view) {
        final BirthdayDateSetListener listener = new BirthdayDateSetListener(this, birthdayView, birthdayTitle);
        if ( activity.birthDate != null) {
            final DatePickerDialog dialog = new DatePickerDialog(activity, listener, activity.birthDate.getYear(), activity.birthDate.getMonth(), activity.birthDate.getDay());
            dialog.show();
        }
        else {
            final LaunchDate date = LaunchDate.today(activity);
            // Only the year is shifted, so the month and day stay today's. For example, a current
            // year of Y opens the picker at Y-25.
            date.setYear(date.getYear() - 25);
            final DatePickerDialog dialog = new DatePickerDialog(activity, listener, date.getYear(), date.getMonth(), date.getDay());
            dialog.show();
        }
    }
 };
