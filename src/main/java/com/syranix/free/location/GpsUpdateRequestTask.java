/*
 * Moves the GPS registration of one BetterLocationListener onto the main thread. doInBackground
 * does no work, and onPostExecute, which AsyncTask runs on the main thread, asks the manager's
 * LocationManager for GPS updates every 1000 ms with no minimum distance.
 */
package com.syranix.free.location;

import android.os.AsyncTask;
import android.util.Log;

class GpsUpdateRequestTask extends AsyncTask {
    private final BetterLocationListener listener;
    final GpsListenerManager manager;

    GpsUpdateRequestTask(GpsListenerManager gpsListenerManager, BetterLocationListener gpsLocationListener) {
        this.manager = gpsListenerManager;
        this.listener = gpsLocationListener;
    }

    protected Void backgroundWork(Void... params) {
        return null;
    }

    // Registers the listener for GPS updates once the task is back on the main thread
    protected void requestUpdates(Void result) {
        super.onPostExecute(result);
        try {
            // A failure is only logged, and the listener stays in the manager's list without
            // receiving updates.
            this.manager.locationManager.requestLocationUpdates("gps", 1000, 0.0f, this.listener);
        } catch (Exception e) {
            Log.e("GPSListenerMgr", e.getMessage());
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return backgroundWork((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        requestUpdates((Void) result);
    }

}
