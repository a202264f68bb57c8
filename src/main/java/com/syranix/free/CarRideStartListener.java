package com.syranix.free;

import android.view.View;

import com.syranix.free.analytics.LoggerProvider;

/**
 * For connecting button to corresponding action.
 */
class CarRideStartListener implements View.OnClickListener {
	/**
	 * Parent activity
	 */
	final CarRideHitchhikerActivity activity;

	/**
	 * Unique constructor
	 * 
	 * @param activity Parent activity
	 */
	CarRideStartListener(CarRideHitchhikerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Start route
		LoggerProvider.getInstance().logDynamicCarAccept(activity);
		// Logging comes first, so the start event is recorded before startRoute(true) runs.
		activity.startRoute(true);
	}
}
