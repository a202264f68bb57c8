/*
 * Click handler for the search-for-cotravelers button. It opens PlanRideSharingActivity with the
 * owner's posted ride id as AutostartId and ExactRoute set to true.
 */
package com.syranix.free.waitingActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syranix.free.classic.activity.PlanRideSharingActivity;

class PlanRideClickListener implements View.OnClickListener {

	final DynamicRidesharingInitializer owner;
	private final Activity activity;

	PlanRideClickListener(DynamicRidesharingInitializer owner, Activity activity) {
		super();
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Plan a classic ride
		final Intent intent = new Intent(owner.context, PlanRideSharingActivity.class);
		// The id is read at click time, so it picks up a ride posted after binding, and it is null
		// if nothing was posted.
		intent.putExtra("AutostartId", owner.getPostedRideId());
		intent.putExtra("ExactRoute", true);
		activity.startActivity(intent);
	}

}
