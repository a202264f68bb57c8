/*
 * Fires when a listening window ends with no satellites or fixes seen, and pauses location
 * updates.
 */
package com.syranix.free.autoStart.pathLauncher.customProximityMgr2;

class PauseGpsRunnable implements Runnable{
	final ProximityMonitor monitor;
	PauseGpsRunnable(ProximityMonitor monitor) {
        this.monitor = monitor;
    }
	@Override
	public void run() {
		monitor.restartLocationUpdates();
	}
}
