/*
 * Screen for editing the HitchhikerConfiguration of one path. onCreate reads PathId and the
 * configuration from the launching intent and binds a PedestrianParamView, with itself as
 * listener. Each seat change calls returnResult, which sets code 101 with the same configuration
 * object and the path id.
 */
package com.syranix.free.favorisActivity.param;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syranix.free.R;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;

public class PedestrianParamActivity extends Activity implements ParamListener {

	@Override
	public void returnResult() {
		final Intent returnIntent = new Intent();
		returnIntent.putExtra("HitchhikerConfiguration", hitchhikerConfiguration);
		returnIntent.putExtra("PathId", pathId);
		setResult(101, returnIntent);
	}

	private long pathId;
	private HitchhikerConfiguration hitchhikerConfiguration;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parameters_pedestrian);

		Bundle extras = getIntent().getExtras();
		this.pathId = extras.getLong("PathId");
		this.hitchhikerConfiguration = (HitchhikerConfiguration) extras.getParcelable("HitchhikerConfiguration");

		new PedestrianParamView(findViewById(android.R.id.content), hitchhikerConfiguration, this).bind();
	}

}
