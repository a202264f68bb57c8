/*
 * Binder handed to in-process clients; it only holds the service that created it.
 */
package com.syranix.free.autoStart.pathLauncher.customProximityMgr2;

import android.os.Binder;

public class LocalBinder extends Binder {
	final ProximityLocationService service;
	
	public LocalBinder(final ProximityLocationService service) {
		this.service = service;
	}
}
