/*
 * Reads and writes the PayPal details in the UserPhonePaymentData shared preferences. The
 * constructor, also reached through load, takes a snapshot of the four values, and save writes
 * them back in one commit.
 */
package com.syranix.free.signup.payment;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPaymentData {

	public final Boolean paypalActivated;
	public final String email;
	public final String firstName;
	public final String lastName;
	
	public UserPaymentData(Context context) {
		SharedPreferences settings = context.getSharedPreferences("UserPhonePaymentData", 0);
		// Defaults apply when nothing was ever saved: activation false and every string null.
		paypalActivated = settings.getBoolean("PaypalAccountActivated", false);
		email = settings.getString("Email",null);
		firstName = settings.getString("FirstName",null);
		lastName = settings.getString("LastName",null);
	}
	
	public static UserPaymentData load(Context context) {
		return new UserPaymentData(context);
	}
	
	public static void save(Context context, String email, String firstName, String lastName) {
		SharedPreferences settings = context.getSharedPreferences("UserPhonePaymentData", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Email", email);
		editor.putString("FirstName",firstName);
		editor.putString("LastName",lastName);
		// Activation is derived, not passed in: a non-null email means on, so save(context, null,
		// null, null) turns it off. An empty string would still count as on.
		editor.putBoolean("PaypalAccountActivated", email != null);
		editor.commit();
	}
}
