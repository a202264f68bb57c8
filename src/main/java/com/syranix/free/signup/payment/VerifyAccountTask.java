/*
 * Checks the entered PayPal details off the UI thread through
 * PayPalPaymentAdapter.checkAccountVerified. Then, on the UI thread, it either saves them and
 * leaves PhoneEmailActivity, possibly through the congratulation screen, or replaces the waiting
 * panel with the not-certified panel.
 */
package com.syranix.free.signup.payment;

import android.os.AsyncTask;
import android.view.View;

import com.syranix.free.R;
import com.syranix.free.paypal.PayPalPaymentAdapter;

class VerifyAccountTask extends AsyncTask<Void,Void,Boolean> {

	final PhoneEmailActivity activity;
	final String email;
	final String firstName;
	final String lastName;
	
	public VerifyAccountTask(PhoneEmailActivity activity, 
			String email, String firstName, String lastName) {
		this.activity = activity;
		this.email = email;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	protected Boolean verifyInBackground(Void... params) {
		
		return PayPalPaymentAdapter.checkAccountVerified(email,firstName,lastName,true);
	}
	
	protected void onVerified(Boolean verified) {
		// Details are saved only after a positive check, so rejected details never reach the
		// preferences.
		if (verified) {
			UserPaymentData.save(activity, email, firstName, lastName);
			activity.goToCongratulation();
			activity.finish();
		} else {
			activity.findViewById(R.id.waiting_activity_info_localisation_status_LinearLayout).setVisibility(View.GONE);
			activity.findViewById(R.id.not_certified_account_paypal_LinearLayout).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return verifyInBackground(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onVerified(result);
	}
}
