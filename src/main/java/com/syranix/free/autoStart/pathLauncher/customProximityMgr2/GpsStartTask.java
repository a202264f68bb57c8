/*
 * Defers the GPS location request to onPostExecute, which AsyncTask runs on the main thread, and
 * leaves the background step empty. Updates are requested no more often than gpsUpdateIntervalMs
 * with no distance filter, and any exception stops the monitor.
 */
package com.syranix.free.autoStart.pathLauncher.customProximityMgr2;

import android.location.LocationManager;
import android.os.AsyncTask;

class GpsStartTask extends AsyncTask<Void, Integer, Void> {
	final ProximityMonitor monitor;
		GpsStartTask(ProximityMonitor monitor) {
	        this.monitor = monitor;
	    }

	    @Override
	    protected Void doInBackground(Void... params) {
	        // Don't perform the request here
	        return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) {
	        super.onPostExecute(result);
	        // Request location updates
	        try {
	        	monitor.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, monitor.gpsUpdateIntervalMs, 0, monitor);
	        } catch (Exception ex) {
	        	monitor.stop();
	        }
	    }
}
