/*
 * Launches PathRunnerActivity with the choices collected on SelectVehicleActivity. It can save the
 * driver and hitchhiker settings as defaults, then closes the selection screen.
 */
package com.syranix.free.waitingActivity;

import android.content.Intent;
import android.view.View;

import com.syranix.free.PathRunnerActivity;
import com.syranix.free.database.TransportMode;
import com.syranix.free.dynamicParameters.DynamicParamPrefs;

class StartRouteClickListener implements View.OnClickListener {
	final SelectVehicleActivity activity;

	StartRouteClickListener(SelectVehicleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, PathRunnerActivity.class);
		intent.putExtra("RefPath", false);
		// Taxi mode depends on the driver profile only for cars; pedestrians always get false.
		if (activity.vehicleType.equals(TransportMode.Car))
			intent.putExtra("TaxiMode", activity.driverProfil.isAvailable());
		else
			intent.putExtra("TaxiMode", false);
		// The vehicle is sent as the enum ordinal, so the receiver depends on TransportMode's
		// declaration order.
		intent.putExtra("Vehicle", activity.vehicleType.ordinal());
		intent.putExtra("DriverProfil", activity.driverProfil);
		intent.putExtra("HitchhikerConfiguration", activity.hitchhikerConfiguration);
		intent.putExtra("Destination", activity.pointName);
		intent.putExtra("TimeMode", activity.departureIndex * 1);
		activity.startActivity(intent);
		if (activity.saveAsDefault) {
			DynamicParamPrefs.saveDriverProfile(activity, activity.driverProfil);
			DynamicParamPrefs.saveHitchhikerConfig(activity, activity.hitchhikerConfiguration);
		}
		
		// Finishing after startActivity keeps the selection screen out of the back stack.
		activity.finish();
	}
}
