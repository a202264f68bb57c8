/*
 * Callback invoked when the map reports that it is ready.
 */
package com.syranix.free.map;

public interface MapReadyListener {
	void onMapReady();
}
