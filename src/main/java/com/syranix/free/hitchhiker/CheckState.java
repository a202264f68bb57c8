package com.syranix.free.hitchhiker;

/**
 * Only updateView moves CHECKED back to WAITING.
 */
enum CheckState {
	/**
	 * Waiting for the next check (i.e. displaying countdown)
	 */
	WAITING,
	/**
	 * Check in progress (i.e. displaying working indicator)
	 */
	CHECKING,
	
	/**
	 * result was just now fetched, waiting for the next check
	 */
	CHECKED
}
