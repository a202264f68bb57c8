/*
 * Receives marker clicks; the returned boolean is passed back to the map library.
 */
package com.syranix.free.map;

public interface MarkerClickListener {

	boolean onMarkerClick(Marker marker);
}
