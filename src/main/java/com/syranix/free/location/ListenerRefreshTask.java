/*
 * Run by the manager's scheduler every 10 seconds; each run calls buildNewListener, which does
 * nothing once a listener has been chosen.
 */
package com.syranix.free.location;

import android.util.Log;

class ListenerRefreshTask implements Runnable {
    final GpsListenerManager manager;

    ListenerRefreshTask(GpsListenerManager gpsListenerManager) {
        manager = gpsListenerManager;
    }

    @Override
    public void run() {
        Log.d("GPSListenerMgr", "onLocationListenerList : run");
        manager.buildNewListener();
    }
}
