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
		// Confirms the hitchhiker shown by this activity, then closes it. routeService has to be
		// bound, since it is dereferenced directly.
		activity.routeService.getRoute().confirmHitchhiker(activity.hitchhiker);
		activity.finish();
	}
}
