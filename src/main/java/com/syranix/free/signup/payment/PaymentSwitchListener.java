/*
 * Forwards each change of the payment switch's checked state to
 * PhoneEmailActivity.updateFieldsVisibility, so the email and name fields show or hide with the
 * switch.
 */
package com.syranix.free.signup.payment;

import android.widget.CompoundButton;

class PaymentSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final PhoneEmailActivity activity;
	
	PaymentSwitchListener(PhoneEmailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.updateFieldsVisibility(isChecked);
	}
}
