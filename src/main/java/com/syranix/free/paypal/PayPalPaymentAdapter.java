package com.syranix.free.paypal;

import android.app.Activity;
import android.content.Context;

import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalPayment;
import com.syranix.free.signup.payment.PayPalPaymentListener;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/**
 * Wraps the PayPal library: set up once, a checkout whose outcome goes to PayPalPaymentListener,
 * the currencies PayPal takes, and the check that an account is verified.
 */
public class PayPalPaymentAdapter {
	private static final List<String> CURRENCIES = Arrays.asList("AUD", "BRL", "CAD", "CHF", "CZK", "DKK", "EUR",
			"GBP", "HKD", "HUF", "ILS", "JPY", "MXN", "MYR", "NOK", "NZD", "PHP", "PLN", "SEK", "SGD", "THB", "TRY",
			"TWD", "USD");

	public void initialize(Context context) {
		if (PayPal.getInstance() == null) {
			PayPal.initWithAppID(context.getApplicationContext(), "YOUR_PAYPAL_APP_ID", PayPal.ENV_NONE);
		}
	}

	/**
	 * Opens PayPal's checkout of amount in currencyCode to the recipient's account.
	 */
	public void startCheckout(Activity activity, String recipientName, String recipientEmail, double amount,
			String currencyCode) {
		PayPalPayment payment = new PayPalPayment();
		payment.setRecipient(recipientEmail);
		payment.setMerchantName(recipientName);
		payment.setCurrencyType(currencyCode);
		payment.setSubtotal(BigDecimal.valueOf(amount));
		activity.startActivity(PayPal.getInstance().checkout(payment, activity, new PayPalPaymentListener()));
	}

	public static boolean isSupportedCurrency(String currencyCode, Activity activity) {
		return CURRENCIES.contains(currencyCode);
	}

	/**
	 * True when PayPal knows a verified account with that email, and, with matchName, that name.
	 */
	public static Boolean checkAccountVerified(String email, String firstName, String lastName, boolean matchName) {
		return PayPal.isVerified(email, firstName, lastName, matchName);
	}
}
