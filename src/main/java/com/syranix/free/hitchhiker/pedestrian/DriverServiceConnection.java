/*
 * Completes the bindService call made in DriverActivity.onCreate. On connection, it casts the
 * binder to RouteServiceBinder and stores the service in the activity's routeService field, which
 * the Take and Refuse listeners use; disconnection leaves the field unchanged.
 */
package com.syranix.free.hitchhiker.pedestrian;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.syranix.free.RouteServiceBinder;

class DriverServiceConnection implements ServiceConnection{
	
	final DriverActivity activity;
	
	DriverServiceConnection(final DriverActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onServiceConnected(final ComponentName className, final IBinder service) {
		Log.d("PathRunnerActivity", "setWaitingFinePosition begging");
		// Cast the binder to get the route service instance
		final RouteServiceBinder binder = (RouteServiceBinder) service;
		activity.routeService = binder.getService();
	}

	@Override
	public void onServiceDisconnected(final ComponentName arg0) {
	}

}
