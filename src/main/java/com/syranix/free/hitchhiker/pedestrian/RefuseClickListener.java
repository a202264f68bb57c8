/*
 * On tap, logs the refusal, removes the displayed driver from the bound RouteService's route and
 * closes DriverActivity; routeService must already be set by the service connection.
 */
package com.syranix.free.hitchhiker.pedestrian;

import android.view.View;

import com.syranix.free.analytics.LoggerProvider;

class RefuseClickListener implements View.OnClickListener{
	
	final DriverActivity activity;
	
	RefuseClickListener(final DriverActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(final View arg0) {
		LoggerProvider.getInstance().logDynamicPedestrianRefuse(activity);
		
		activity.routeService.getRoute().removeDriver(activity.driver);
		activity.finish();
	}

}
