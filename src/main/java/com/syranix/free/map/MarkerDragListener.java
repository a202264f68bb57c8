/*
 * Receives only the start and end of a marker drag, not the moves in between.
 */
package com.syranix.free.map;

public interface MarkerDragListener {

	void onDragStart(Marker marker);

	void onDragEnd(Marker marker);
}
