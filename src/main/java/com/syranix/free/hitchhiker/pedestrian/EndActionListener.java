package com.syranix.free.hitchhiker.pedestrian;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.syranix.free.R;

/**
 * Ends the ride from the payment dialog: it clears the map, returns to STOP_REQUEST_DRIVER, hides
 * the ride panel and starts a new search.
 */
class EndActionListener implements View.OnClickListener {

	final PedestrianController controller;
	private final PedestrianManager manager;
	private final Dialog dialog;
	private final Activity activity;
	
	public EndActionListener(PedestrianController controller,PedestrianManager pedestrianManager, Dialog dialog,Activity activity){
		this.controller=controller;
		this.manager=pedestrianManager;
		this.dialog=dialog;	
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		// reset
				this.controller.clearOverlays();
				// previousState is not updated here, so the next updateView sees a change and
				// applies the STOP_REQUEST_DRIVER layout. The driver is dropped and no longer polled.
				this.controller.stopRequestingDriver();
				manager.positionExecutor.shutdownNow();

				activity.findViewById(
						R.id.pedestrian_start_route_with_hitchhikerLinearLayout).setVisibility(
						View.GONE);

				// restart search
				manager.startSearch();
				dialog.dismiss();
	}

}
