/*
 * Handles the validate button of PhoneEmailActivity. It hides both status panels and then picks
 * one of four outcomes. With the switch off, it saves empty details and leaves. With an empty
 * email, it shows the not-certified panel. With details that differ from the stored data, it shows
 * the waiting panel and starts VerifyAccountTask. With unchanged details, it saves them again and
 * closes the screen without verifying.
 */
package com.syranix.free.signup.payment;

import android.view.View;

import com.syranix.free.R;

class PhoneEmailValidateListener implements View.OnClickListener {

	final PhoneEmailActivity activity;
	
	PhoneEmailValidateListener(PhoneEmailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		View statusPaypalAccountTextView = activity.findViewById(R.id.waiting_activity_info_localisation_status_LinearLayout);
		View notCertifiedAccountTextView = activity.findViewById(R.id.not_certified_account_paypal_LinearLayout);
		notCertifiedAccountTextView.setVisibility(View.GONE);
		statusPaypalAccountTextView.setVisibility(View.GONE);
		
		
		if (activity.paymentSwitch.isChecked()) {
			
			String email = activity.emailEditText.getText().toString();
			String firstName = activity.firstNameEditText.getText().toString();
			String lastName = activity.lastNameEditText.getText().toString();
			
			if (email.isEmpty()) {
				notCertifiedAccountTextView.setVisibility(View.VISIBLE);
			} else if (!activity.matchesUserData(email, firstName, lastName)) {
				
				statusPaypalAccountTextView.setVisibility(View.VISIBLE);
				VerifyAccountTask task = new VerifyAccountTask(activity,email,firstName, lastName);
				task.execute();
			} else {
				// Reached only when a snapshot exists, so goToCongratulation would do nothing
				// here.
				UserPaymentData.save(activity, email, firstName, lastName);
				activity.finish();
			}
		} else {
			// Saving a null email also stores PaypalAccountActivated as false.
			UserPaymentData.save(activity, null, null, null);
			activity.goToCongratulation();
			activity.finish();			
		}
	}
}
