/*
 * Handles the validate button. It reads the four text fields and lets the activity check the
 * mandatory ones. It then accepts the phone field when it is empty or when DisplayUtils judges it
 * a phone number, and calls submitProfil. Otherwise it only reveals the invalid-phone message.
 */
package com.syranix.free.signup.userProfilActivity;

import android.view.View;

import com.syranix.free.R;
import com.syranix.free.bitmap.DisplayUtils;

class   ValidateClickListener implements  View.OnClickListener {

    final UserProfilActivity activity;

    ValidateClickListener( final UserProfilActivity mainActivity ){
        activity=mainActivity;
    }

    @Override
    public void onClick(final View v) {

        final String firstName = activity.getEditTextValue(R.id.profil_user_activity_2_first_name);
        final String lastName = activity.getEditTextValue(R.id.profil_user_activity_2_last_name);
        final String location = activity.getEditTextValue(R.id.profil_user_activity_2_city);
        final String email = activity.getEditTextValue(R.id.profil_user_activity_2_email);

        // When validation fails, validateMandatoryFields has already shown the error, so nothing
        // more happens here.
        if ( activity.validateMandatoryFields( firstName , lastName , location , email)) {
            final String accessToken = activity.getEditTextValue(R.id.profil_user_activity_2_phone_number);
            // An empty phone number passes and is submitted as an empty string.
            if( accessToken.isEmpty()|| DisplayUtils.isPhoneNumber(accessToken)) {
                activity.submitProfil(  firstName , lastName , location , email , accessToken  );
            } else {
                final View invalidPhoneLayout = activity.findViewById(R.id.profil_user_activity_2_phone_number_invalid_LinearLayout);
                invalidPhoneLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
