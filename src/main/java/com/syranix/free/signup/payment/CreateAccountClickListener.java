package com.syranix.free.signup.payment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens PayPal's sign-up page in the browser, for a user without a PayPal account.
 */
class CreateAccountClickListener implements View.OnClickListener {
	final PhoneEmailActivity activity;

	CreateAccountClickListener(PhoneEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.paypal.com/signup")));
	}
}
