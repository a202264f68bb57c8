package com.syranix.free;

import android.view.View;

/**
 * For connecting button to corresponding action.
 */
class CarRideConfirmListener implements View.OnClickListener {
	/**
	 * Parent activity
	 */
	final CarRideHitchhikerActivity activity;

	/**
	 * Unique constructor
	 * 
	 * @param activity Parent activity
	 */
	CarRideConfirmListener(CarRideHitchhikerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		// Drops the hitchhiker shown by this activity from the list, then closes it. routeService
		// has to be bound, since it is dereferenced directly.
		activity.routeService.getRoute().removeHitchhiker(activity.hitchhiker);
		activity.finish();
	}
}
