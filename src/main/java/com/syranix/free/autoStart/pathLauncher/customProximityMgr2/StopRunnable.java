/*
 * Timeout task posted by start(); it tears the monitor down, then tells the owner to stop.
 */
package com.syranix.free.autoStart.pathLauncher.customProximityMgr2;

import android.util.Log;

class StopRunnable implements Runnable {
	final ProximityMonitor monitor;
	StopRunnable(ProximityMonitor monitor) {
        this.monitor = monitor;
    }
    public void run() {
    	Log.i("AndroidProximityMgr","Stop");
    	monitor.stop();
    	monitor.stopCallback.stop();
    }
}
