package com.syranix.free;

import android.view.View;

/**
 * Button providing relevant hiding code 
 */
class HitchhikerAnswerHideListener implements View.OnClickListener {

	/**
	 * Parent activity
	 */
	final PathRunnerActivity activity;

	/**
	 * Constructor
	 * 
	 * @param activity Parent activity
	 */
	HitchhikerAnswerHideListener(PathRunnerActivity activity) {
		// Saving reference to activity
		this.activity = activity;
	}

	/**
	 * Hides the title and all three answer panels (waiting, confirmed, refused), then resets the
	 * answers held by the path runner. Each panel id must exist in the current layout, or
	 * findViewById returns null.
	 */
	@Override
	public void onClick(View v) {
		// The waiting display
		View waitDisplay = activity
				.findViewById(R.id.car_waitingHitchhikerAnswerLinearLayout);
		// Hide the content
		View confirmDisplay = activity
				.findViewById(R.id.car_confirmHitchhikerAnswerLinearLayout);
		View refuseDisplay = activity
				.findViewById(R.id.car_refuseHitchhikerAnswerLinearLayout);
		// Hide the title
		activity.findViewById(R.id.car_start_route_with_hitchhikerLinearLayout)
				.setVisibility(View.GONE);
		activity.findViewById(R.id.car_start_route_with_hitchhikerLinearLayout)
				.setVisibility(View.GONE);
		// Hide the content
		waitDisplay.setVisibility(View.GONE);
		confirmDisplay.setVisibility(View.GONE);
		refuseDisplay.setVisibility(View.GONE);
		// Reset answers
		activity.routeService.getRoute().stopCar();
	}
}
