package com.syranix.free.hitchhiker;

/**
 * Outcome of a ride offer, from the hitchhiker or the driver side.
 */
public enum RideAnswer {

	/**
	 * The user didn't response yet
	 */
	Waiting_Hitchhiker_Answer,
	
	/**
	 * the user said he doesn't wants the ride 	
	 */
	Hitchhiker_negative_answer,
	
	/**
	 * the user accepted the ride
	 */
	Hitchhiker_positive_answer,
	
	/**
	 * the driver didn't wants to take he user
	 */
	Driver_negative_answer,
	
}
