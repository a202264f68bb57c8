/*
 * Validates a payment request when the pay button in the payment dialog is clicked. It then either
 * starts a PayPal checkout with the driver's PayPal mail, display name, entered amount and
 * currency, or shows an error panel. All four checks are computed first, so each error row's
 * visibility is set from its own flag in one pass.
 */
package com.syranix.free.hitchhiker.pedestrian;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.syranix.free.R;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.paypal.PayPalPaymentAdapter;
import com.syranix.free.signup.payment.UserPaymentData;

class PaymentClickListener implements View.OnClickListener {

	final PedestrianController controller;
	private final Activity activity;
	final View view;
	final EditText costEditText;
	
	public PaymentClickListener(PedestrianController controller,Activity activity,View view){
		this.controller=controller;
		this.activity=activity;
		this.view=view;
		
		 // The cost field is looked up once in the dialog view. showPaymentDialog prefills it, and
		 // onClick reads whatever the user has typed since.
		 costEditText = (EditText) this.view
				.findViewById(R.id.pedestrian_payment_cost_EditText);
	}
	
	@Override
	public void onClick(View v) {
		// check for error
		String senderMail=this.controller.driver.getPayPalMail();	
		String userName;
		
		// Falls back to a resource string when the driver has no profile or the profile has no
		// display name.
		if(this.controller.driver.getUserProfil()!=null){
			userName=this.controller.driver.getUserProfil().getFullDisplayName();
		}else{
			userName=null;
		}
		
		if(userName == null){
			userName=this.controller.context.getResources().getString(R.string.driver_activity_user_name_default);
		}
		
		
		boolean amountIsValid;
		String amount = costEditText.getText().toString();
		double value = 0;
		try {
			// The amount must parse and be greater than 0.01: "5" is valid and "0.01" is not,
			// while "2,50" or an empty field throws in parseDouble and is caught as invalid.
			value = Double.parseDouble(amount);
			amountIsValid = value > 0.01;
		} catch (Exception e) {
			amountIsValid = false;
		}

		String currency = this.controller.driver.getCurrency();
		// handle errors
		boolean error_driverHasntPayPal = senderMail == null;
		boolean error_amountNotValid = !amountIsValid;
		boolean error_currencyUnSupported = !PayPalPaymentAdapter
				.isSupportedCurrency(currency, activity);
		// The pedestrian's own PayPal state is read from stored payment data on every click.
		boolean error_pedestrianHasntPayPal = !UserPaymentData.load(this.controller.context).paypalActivated;

		if (!error_driverHasntPayPal && !error_pedestrianHasntPayPal
				&& !error_amountNotValid && !error_currencyUnSupported) {

			// remove error view
			this.view.findViewById(R.id.pedestrian_payment_erros_LinearLayout)
					.setVisibility(View.GONE);

			// payment
			this.controller.paymentManager.startCheckout(activity, userName,
					senderMail, value, currency);

		} else {
		
			// show error view
			this.view.findViewById(R.id.pedestrian_payment_erros_LinearLayout)
					.setVisibility(View.VISIBLE);
			View subErrorView;

			// driver has no PayPal
			subErrorView = this.view
					.findViewById(R.id.pedestrian_payment_driverHasntPayPal_LinearLayout);
			subErrorView.setVisibility(DisplayUtils
					.toVisibility(error_driverHasntPayPal));

			// pedestrian has no PayPal
			subErrorView = this.view
					.findViewById(R.id.pedestrian_payment_pedestrianHasntPayPal_LinearLayout);
			subErrorView.setVisibility(DisplayUtils
					.toVisibility(error_pedestrianHasntPayPal));

			// amount not valid
			subErrorView = this.view
					.findViewById(R.id.pedestrian_payment_priceInValid_LinearLayout);
			subErrorView.setVisibility(DisplayUtils
					.toVisibility(error_amountNotValid));

			// currency Unsupported
			subErrorView = this.view
					.findViewById(R.id.pedestrian_payment_currencyUnSupported_LinearLayout);
			subErrorView.setVisibility(DisplayUtils
					.toVisibility(error_currencyUnSupported));

		}
			
	}

}
