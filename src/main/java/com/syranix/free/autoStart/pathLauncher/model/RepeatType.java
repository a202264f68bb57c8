/*
 * Separates launches that recur on a weekday from one-off dated launches.
 */
package com.syranix.free.autoStart.pathLauncher.model;

public enum RepeatType {

	WEEKLY, PUNCTUAL;
	
}
