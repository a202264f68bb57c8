package com.syranix.free.signup.payment;

import android.app.AlertDialog;
import android.view.View;

import com.syranix.free.R;
import com.syranix.free.util.MapHelper;

/**
 * Explains how to get the verified PayPal account that the not-certified row asks for.
 */
class NotCertifiedAccountClickListener implements View.OnClickListener {
	final PhoneEmailActivity activity;

	NotCertifiedAccountClickListener(PhoneEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getResources().getString(R.string.paypal_not_verified_help));
		MapHelper.setNeutralExitButton(builder, activity.getResources());
		builder.show();
	}
}
