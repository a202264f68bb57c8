/*
 * As soon as a satellite status reports at least one satellite, removes this callback and cancels
 * the monitor's pending GPS pause.
 */
package com.syranix.free.autoStart.pathLauncher.customProximityMgr2;

import android.location.GnssStatus;

class GpsStatusListener extends GnssStatus.Callback {
	final ProximityMonitor monitor;
	
	GpsStatusListener(ProximityMonitor monitor) {
        this.monitor = monitor;
    }
	
	@Override
	public void onSatelliteStatusChanged(GnssStatus status) {
		if (status.getSatelliteCount() > 0) {
			monitor.removeGpsListeners();
		}
		
	}
}
