/*
 * Implements the three callbacks of interface o. Each one logs an error-level message under one
 * tag with its first argument and takes no other action. Being Serializable, instances can be
 * placed in an Intent or Bundle.
 */
package com.syranix.free.signup.payment;

import android.util.Log;

import com.paypal.android.MEP.o;

import java.io.Serializable;

public class PayPalPaymentListener implements o, Serializable {
	
	@Override
	public void a(String reason) {
		Log.e("PayPalPaymentAdapter","onPaymentCanceled : " + reason);
	}

	@Override
	public void a(String result, String status) {
		Log.e("PayPalPaymentAdapter","onPaymentSucceeded : " + result);
	}

	@Override
	public void a(String result, String details, String reference, String errorCode, String errorMessage) {
		Log.e("PayPalPaymentAdapter","onPaymentFailed : " + result);
	}
}
