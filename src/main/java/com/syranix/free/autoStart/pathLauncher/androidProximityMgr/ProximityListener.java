/*
 * Receives proximity-alert broadcasts and turns the first one into a path run. Under a static
 * lock, the first broadcast removes the proximity alerts registered for this receiver and then
 * launches PathRunnerActivity with settings read from the broadcast's DayAutoLauncherData. Later
 * broadcasts are ignored until resetHandled is called.
 */
package com.syranix.free.autoStart.pathLauncher.androidProximityMgr;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.syranix.free.PathRunnerActivity;
import com.syranix.free.autoStart.pathLauncher.model.DayAutoLauncherData;

public class ProximityListener extends BroadcastReceiver {
	private static Object lock = new Object();
	/**
	 * Shared by all receiver instances; once true, every further broadcast is dropped.
	 */
	private static boolean handled = false;
	
	/**
	 * Re-arms the receiver so that the next broadcast launches a run again.
	 */
	public static void resetHandled() {
		synchronized(lock) {
			handled = false;
		}
	}
	
	private void startPathActivity(Context context, Intent intent) {
		Intent i = new Intent(context, PathRunnerActivity.class);
		final Bundle arg = intent.getExtras();
		// Expects the broadcast extras to hold a DayAutoLauncherData under AutoLauncherData; its
		// fields are copied one to one into the activity extras.
		DayAutoLauncherData data = (DayAutoLauncherData) arg.getParcelable("AutoLauncherData");
		i.putExtra("AutoStart", true);
		i.putExtra("RefPath", true);
		i.putExtra("ReversePath", data.isEnabled());
		i.putExtra("PathMgrId", data.getFromMillis());
		i.putExtra("PathId", data.getToMillis());
		i.putExtra("Vehicle", data.getAlarmType());
		i.putExtra("HitchhikerConfiguration", data.getConfiguration());
		i.putExtra("DriverProfil", data.getDriverProfile());
		// Needed because the activity is started from a receiver context, not from an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Log.i("PathStarter","onProximityLocationFind - send startActivity");
		context.startActivity(i);				
	}
	
	private void removeProximityAlerts(Context context, Intent intent) {
        LocationManager locationManager = 
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final Bundle arg = intent.getExtras();
		int geopointnbr = arg.getInt("GeoPointNbr");
        Intent i = new Intent(context, ProximityListener.class);
        // Request codes run from 1 to GeoPointNbr, so an equal PendingIntent is rebuilt for each
        // alert; when GeoPointNbr is absent or 0, nothing is removed.
        for (int j = 1; j <= geopointnbr; j++) {
            PendingIntent p = PendingIntent.getBroadcast(context, j, i, PendingIntent.FLAG_IMMUTABLE);
            locationManager.removeProximityAlert(p);
        }
	}
	
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		 synchronized (lock) {
			 if (!handled) {
				 removeProximityAlerts(context, intent);
				 startPathActivity(context, intent);
				 handled = true;
			 }
		 }

	}

}
