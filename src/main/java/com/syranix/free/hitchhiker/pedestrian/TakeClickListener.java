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
		LoggerProvider.getInstance().logDriverAccepted(activity);	
		
		activity.routeService.getHitchhikerManager().acceptDriver(activity.driver);
		activity.finish();
	}

}
