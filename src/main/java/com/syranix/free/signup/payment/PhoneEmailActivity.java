/*
 * Collects PayPal account details (email, first name and last name) behind a switch that shows or
 * hides the entry fields. The validate button hands them to PhoneEmailValidateListener. onCreate
 * binds the views, fills them through loadSavedData, then attaches the listeners. The fields must
 * be bound first because applyPaymentData and updateFieldsVisibility use them. userPaymentData is
 * set only when the screen was not opened from the profile. Its presence both allows Back and
 * stops goToCongratulation from opening the congratulation screen.
 */
package com.syranix.free.signup.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.syranix.free.R;
import com.syranix.free.autoStart.activity.Switch;
import com.syranix.free.analytics.LoggerProvider;

public class PhoneEmailActivity extends Activity {

	/**
	 * Package-visible, like the other fields and the switch, so PhoneEmailValidateListener can
	 * read them directly.
	 */
	EditText emailEditText;
	EditText firstNameEditText;
	EditText lastNameEditText;
	Switch paymentSwitch;
	/**
	 * Null when the screen was opened from the profile. Otherwise it holds the preferences as they
	 * were when the screen opened.
	 */
	private UserPaymentData userPaymentData;
	
	private void bindClickListeners() {
		
		findViewById(R.id.not_certified_account_paypal_LinearLayout)
				.setOnClickListener(new NotCertifiedAccountClickListener(this));
		findViewById(R.id.create_account_TextView)
				.setOnClickListener(new CreateAccountClickListener(this));
	}
	
	/**
	 * true shows the no label, the three fields and the create-account row, and hides the yes
	 * label; false does the reverse.
	 */
	final void updateFieldsVisibility(Boolean active) {
		View yesTextView = findViewById(R.id.payment_Switch_yesTextView);
		View noTextView = findViewById(R.id.payment_Switch_noTextView);
		View createAccountView = findViewById(R.id.create_account_LinearLayout);
		
		if (active) {
			noTextView.setVisibility(View.VISIBLE);
			yesTextView.setVisibility(View.GONE);
			emailEditText.setVisibility(View.VISIBLE);
			firstNameEditText.setVisibility(View.VISIBLE);
			lastNameEditText.setVisibility(View.VISIBLE);
			createAccountView.setVisibility(View.VISIBLE);
		} else {
			noTextView.setVisibility(View.GONE);
			yesTextView.setVisibility(View.VISIBLE);
			emailEditText.setVisibility(View.GONE);
			firstNameEditText.setVisibility(View.GONE);
			lastNameEditText.setVisibility(View.GONE);
			createAccountView.setVisibility(View.GONE);
		}
		
	}
	
	private void applyPaymentData(Boolean paypalActivated, String email, String firstName, String lastName) {
		// The checked state is set before the listener is attached, so this first setChecked does
		// not reach PaymentSwitchListener. updateFieldsVisibility is then called directly to match
		// it.
		paymentSwitch.setChecked(paypalActivated);
		paymentSwitch.setOnCheckedChangeListener(new PaymentSwitchListener(this));
		updateFieldsVisibility(paypalActivated);
		// The fields are filled only when the switch starts on. A null value leaves its field as
		// the layout defined it.
		if (paypalActivated) {
			if (email != null)
				emailEditText.setText(email);
			if (firstName != null)
				firstNameEditText.setText(firstName);
			if (lastName != null)
				lastNameEditText.setText(lastName);
		}
	}
	
	// A missing stored value only matches an empty input
	private boolean matchesStored(String storedValue, String newValue) {
		// For example, a stored null matches "", and a stored "x" matches only "x". newValue must
		// not be null, since isEmpty and equals are called on it.
		return (storedValue == null && newValue.isEmpty()) || (storedValue != null && newValue.equals(storedValue));
	}
	
	/**
	 * False whenever no stored data was loaded, so on the profile path PhoneEmailValidateListener
	 * always starts a verification.
	 */
	final boolean matchesUserData(String email, String firstName, String lastName) {
		return userPaymentData != null && matchesStored(userPaymentData.email,email) &&
				matchesStored(userPaymentData.firstName,firstName) && matchesStored(userPaymentData.lastName,lastName);
	}
	
	private void loadSavedData() {
		// FromIntent defaults to true, so an Intent without that key takes the stored-preferences
		// branch. getExtras() returns null when the Intent has no extras, so the caller must
		// supply at least one.
		boolean fromProfil = !getIntent().getExtras().getBoolean("FromIntent",true);
		if (fromProfil) {
			String email = getIntent().getExtras().getString("Email");
			String firstName = getIntent().getExtras().getString("FirstName");
			String lastName = getIntent().getExtras().getString("LastName");
			// On this path the switch starts off and userPaymentData stays null.
			applyPaymentData(false,email, firstName, lastName);
		} else {
			userPaymentData = new UserPaymentData(this);
			applyPaymentData(userPaymentData.paypalActivated,userPaymentData.email, userPaymentData.firstName, userPaymentData.lastName);
		}
	}
	
	private void bindValidateButton() {
		
		findViewById(R.id.validate_button)
		.setOnClickListener(new PhoneEmailValidateListener(this));
		
	}
	
	/**
	 * Acts only when no stored data was loaded: it logs the account creation through
	 * LoggerProvider and opens CongratulationActivty. Callers finish this activity in both cases.
	 */
	final void goToCongratulation() {
		if (userPaymentData == null) {
			LoggerProvider.getInstance().logCreateAccount(this);
			Intent myIntent = new Intent(this, CongratulationActivty.class);
			startActivity(myIntent);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.profil_user_activity_3);
		
		emailEditText = (EditText) findViewById(R.id.email_editText);
		firstNameEditText = (EditText) findViewById(R.id.firstName_editText);
		lastNameEditText = (EditText) findViewById(R.id.lastName_editText);
		paymentSwitch = (Switch) findViewById(R.id.payment_Switch);
		
		View statusPaypalAccountTextView = findViewById(R.id.waiting_activity_info_localisation_status_LinearLayout);
		View notCertifiedAccountTextView = findViewById(R.id.not_certified_account_paypal_LinearLayout);
		// Both status panels start hidden, and PhoneEmailValidateListener and VerifyAccountTask
		// later show at most one of them.
		notCertifiedAccountTextView.setVisibility(View.GONE);
		statusPaypalAccountTextView.setVisibility(View.GONE);
		
		loadSavedData();
		
		bindValidateButton();
		
		bindClickListeners();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back is ignored when no stored payment data was loaded
		if (keyCode == KeyEvent.KEYCODE_BACK && userPaymentData == null) {
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
