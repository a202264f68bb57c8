/*
 * Click listener that asks the plan ride sharing activity to post the ride.
 */
package com.syranix.free.classic.activity;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

	final PlanRideSharingActivity activity;

	SearchClickListener(PlanRideSharingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.postRide();
	}

}
