/*
 * Source of the current point, the target point, and the raw and last Location.
 */
package com.syranix.free.path;

import android.location.Location;

import com.syranix.free.util.GeoPoint;

public interface LocationSource {
	public GeoPoint getGeoPoint();
	public GeoPoint getTargetPoint();
	public Location getRawLocation();
	public Location getLastLocation();
}
