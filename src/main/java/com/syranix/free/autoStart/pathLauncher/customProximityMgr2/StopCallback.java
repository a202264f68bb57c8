/*
 * Called by the monitor when it has finished, so that its owner can shut down.
 */
package com.syranix.free.autoStart.pathLauncher.customProximityMgr2;

public interface StopCallback {
	void stop();
}
