// Stand-in for PayPal MEP's checkout screen (payment). Payment is not rebuilt: the checkout ends
// at once, cancelled (unpaid), and tells the delegate so.
package com.paypal.android.MEP;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class PayPalActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		o delegate = (o) getIntent().getSerializableExtra("Delegate");
		Log.i("PayPalActivity", "checkout of " + getIntent().getSerializableExtra("Payment"));
		delegate.a("CANCELED");
		setResult(RESULT_CANCELED);
		finish();
	}
}
