/*
 * Checks the GPS provider state, then reposts itself on pollHandler every second until that
 * handler's callbacks are removed.
 */
package com.syranix.free.autoStart.pathLauncher.customProximityMgr2;

class GpsPollRunnable implements Runnable {
	final ProximityMonitor monitor;
	GpsPollRunnable(ProximityMonitor monitor) {
        this.monitor = monitor;
    }
    public void run() {
    	monitor.checkGpsProvider();
    	// Post delayed self:
    	monitor.pollHandler.postDelayed(this, 1000);
    }
}
