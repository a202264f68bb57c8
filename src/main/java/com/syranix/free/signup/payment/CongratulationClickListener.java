/*
 * Finishes the owning CongratulationActivty on any click, which returns to the activity below it
 * in the back stack.
 */
package com.syranix.free.signup.payment;

import android.view.View;

class CongratulationClickListener implements View.OnClickListener {

	final CongratulationActivty activity;
	
	CongratulationClickListener(CongratulationActivty congratulationActivty) {
		this.activity = congratulationActivty;
	}
	
	@Override
	public void onClick(View v) {

		activity.finish();
	}
}
