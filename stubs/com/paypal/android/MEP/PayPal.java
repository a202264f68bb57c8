// Stand-in for PayPal MEP's library entry (payment) and PayPal's account check. Payment is not
// rebuilt: a checkout opens the stand-in PayPalActivity, which ends cancelled, and no account is
// verified. Only a test's own call (setVerified) makes an account verified.
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PayPal {
	public static final int ENV_NONE = 2;

	private static PayPal instance;
	/** Verified accounts: email to "first last". */
	private static final Map<String, String> verified = new HashMap<>();

	public static PayPal initWithAppID(Context context, String appId, int environment) {
		instance = new PayPal();
		return instance;
	}

	public static PayPal getInstance() {
		return instance;
	}

	/** The checkout screen for the payment; it tells the delegate how the checkout ended. */
	public Intent checkout(PayPalPayment payment, Context context, o resultDelegate) {
		return new Intent(context, PayPalActivity.class).putExtra("Payment", payment)
				.putExtra("Delegate", (Serializable) resultDelegate);
	}

	/** Whether the account is verified, by its email and, when matchName, its owner's name too. */
	public static synchronized boolean isVerified(String email, String firstName, String lastName, boolean matchName) {
		String name = verified.get(email);
		return name != null && (!matchName || name.equals(firstName + " " + lastName));
	}

	/** For tests only: a verified account. */
	public static synchronized void setVerified(String email, String firstName, String lastName) {
		verified.put(email, firstName + " " + lastName);
	}
}
