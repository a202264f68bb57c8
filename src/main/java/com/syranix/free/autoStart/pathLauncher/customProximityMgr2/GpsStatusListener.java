package com.syranix.free.autoStart.pathLauncher.customProximityMgr2;

import android.location.GpsStatus;

/**
 * Once any satellite is reported, the pause and resume cycle is cancelled so GPS stays on.
 */
class GpsStatusListener implements GpsStatus.Listener {
	final ProximityMonitor monitor;
	
	GpsStatusListener(ProximityMonitor monitor) {
        this.monitor = monitor;
    }
	
	@Override
	public void onGpsStatusChanged(int event) {
		GpsStatus status = monitor.locationManager.getGpsStatus(null);
		if (status.getSatellites().iterator().hasNext()) {
			monitor.removeGpsListeners();
		}
		
	}
}
