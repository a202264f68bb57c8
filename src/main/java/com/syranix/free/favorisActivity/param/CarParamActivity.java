/*
 * Screen for editing a DriverProfil tied to one path. onCreate reads PathId and DriverProfil from
 * the launching intent and binds a CarParamView to the content view, with itself as listener.
 */
package com.syranix.free.favorisActivity.param;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syranix.free.R;
import com.syranix.free.customActivity.DriverProfil;

public class CarParamActivity extends Activity implements ParamListener {

	@Override
	public void returnResult() {
		final Intent returnIntent = new Intent();
		returnIntent.putExtra("DriverProfil", driverProfil);
		returnIntent.putExtra("PathId", pathId);
		// Called after every slider change, so code 101 always carries the latest profile and the
		// path id when the activity finishes.
		setResult(101, returnIntent);
	}

	private long pathId;
	private DriverProfil driverProfil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parameters_car);

		Bundle extras = getIntent().getExtras();
		this.pathId = extras.getLong("PathId");
		this.driverProfil = (DriverProfil) extras.getParcelable("DriverProfil");

		new CarParamView(findViewById(android.R.id.content), driverProfil, this).bind();
	}

}
