// Stand-in for PayPal MEP's checkout screen (payment). Payment is not rebuilt: the checkout ends
// at once, cancelled, unless a test has called PayPal.setPaid(true); the delegate hears which.
package com.paypal.android.MEP;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class PayPalActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		o delegate = (o) getIntent().getSerializableExtra("Delegate");
		Log.i("PayPalActivity", "checkout of " + getIntent().getSerializableExtra("Payment"));
		if (PayPal.paid) {
			delegate.a(UUID.randomUUID().toString(), "COMPLETED");
			setResult(RESULT_OK);
		} else {
			delegate.a("CANCELED");
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
