// Stand-in for PayPal MEP's payment result delegate (payment), as the app names it obfuscated.
// No checkout is made here, so nothing reports a payment: the app's wrapper
// (com.syranix.free.paypal.PayPalPaymentAdapter) hands its delegate on.
package com.paypal.android.MEP;

public interface o {
	/** onPaymentCanceled */
	void a(String paymentStatus);

	/** onPaymentSucceeded */
	void a(String payKey, String paymentStatus);

	/** onPaymentFailed */
	void a(String paymentStatus, String correlationId, String payKey, String errorId, String errorMessage);
}
