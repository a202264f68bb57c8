/*
 * Fires after a GPS pause and opens a new listening window.
 */
package com.syranix.free.autoStart.pathLauncher.customProximityMgr2;

class ResumeGpsRunnable implements Runnable {
	final ProximityMonitor monitor;
	ResumeGpsRunnable(ProximityMonitor monitor) {
        this.monitor = monitor;
    }
	@Override
	public void run() {
		monitor.startGpsListener();
	}
}
