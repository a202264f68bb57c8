package com.syranix.free.classic.activity;

/**
 * Drives the edit screen's back button: TO_BE_UPDATED rebuilds the route instead of leaving.
 */
enum RouteUpdateState {
	/** Route was not computed yet */
	NOT_UPDATED,
	/** Route needs to be recomputed */
	TO_BE_UPDATED,
	/** Route is built */
	BUILT,
	/** Route building is in progress */
	BUILD_IN_PROGRESS
}
