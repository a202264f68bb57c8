/*
 * PathRecorder stores the ordinal in the Color column, so reordering constants changes saved
 * values.
 */
package com.syranix.free.database;

public enum TransportMode {
	Car,
	Pedestrian;
	
	
}
