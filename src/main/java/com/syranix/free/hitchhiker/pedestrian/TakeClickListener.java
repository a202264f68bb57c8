/*
 * On tap, logs the acceptance, adds the displayed driver to the bound RouteService's route and
 * closes DriverActivity, using the routeService that the service connection sets.
 */
package com.syranix.free.hitchhiker.pedestrian;

import android.view.View;

import com.syranix.free.analytics.LoggerProvider;

class TakeClickListener implements View.OnClickListener{
	
	final DriverActivity activity;
	
	TakeClickListener(final DriverActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		LoggerProvider.getInstance().logDynamicPedestrianAccept(activity);	
		
		activity.routeService.getRoute().addDriver(activity.driver);
		activity.finish();
	}

}
