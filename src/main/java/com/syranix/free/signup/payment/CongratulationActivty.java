/*
 * Shows the congratulation layout and closes the screen when that layout is tapped, through
 * CongratulationClickListener.
 */
package com.syranix.free.signup.payment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.syranix.free.R;

public class CongratulationActivty extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profil_create);
		
		View congratulationLayout = findViewById(R.id.congratulation_layout);
		
		congratulationLayout.setOnClickListener(new CongratulationClickListener(this));
	}
}
