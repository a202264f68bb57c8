/*
 * Timing mode of a schedule, parcelled by its constant name.
 */
package com.syranix.free.autoStart.pathLauncher.model;

public enum TimeMode {

	FIXED_HOUR, SLOT;
	
}
