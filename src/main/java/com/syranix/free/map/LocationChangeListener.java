/*
 * Callback that receives each new Location reported through a MapController.
 */
package com.syranix.free.map;

import android.location.Location;

public interface LocationChangeListener {
	void onLocationChanged(Location location);
}
