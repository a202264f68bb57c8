/*
 * Receives the date picked in the birthday dialog. It shows the date after the title in the
 * birthday TextView and stores it as the activity's birthDate, which hasProfilChanged and
 * SaveProfilTask read later.
 */
package com.syranix.free.signup.userProfilActivity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.syranix.free.autoStart.pathLauncher.model.LaunchDate;

class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {

    final BirthdayClickListener parentClick;

    private final TextView birthdayView;

    private final String birthdayTitle;

    BirthdayDateSetListener( final BirthdayClickListener  birthdayClickListener ,  final TextView view , final String inTitle ){
        parentClick=birthdayClickListener;
        birthdayView = view;
        birthdayTitle = inTitle;
    }

    @Override
    public void onDateSet(final DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
        // DatePicker delivers month zero-based (0 = January) and it is kept that way here.
        // SaveProfilTask adds 1 when it builds the BirthDate it sends.
        final LaunchDate date = new LaunchDate( year , month , dayOfMonth );
        final StringBuilder text =  new StringBuilder(birthdayTitle).append(" ").append(date.formatDate(parentClick.activity));
        birthdayView.setText( text.toString());
        parentClick.activity.birthDate = date;
    }
}
