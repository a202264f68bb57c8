/*
 * Receives one location result, which callers here may pass as null.
 */
package com.syranix.free.util.address;

import android.location.Location;

public interface LocationCallback {
	void onLocation(Location location);
}
