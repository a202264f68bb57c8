package com.syranix.free;

import com.syranix.free.image.route.PathRunner;

/**
 * Task initializing the route and view before displaying data
 */
class PathRunnerRouteInitializer implements Runnable {
	/**
	 * Enclosing activity
	 */
	final PathRunnerActivity activity;

	/**
	 * Route state
	 */
	private final PathRunner routeState;

	/**
	 * Running route display initialization boolean
	 */
	boolean finished;

	/**
	 * Constructor
	 * 
	 * @param activity Enclosing activity
	 * @param routeState Initial route state
	 */
	PathRunnerRouteInitializer(PathRunnerActivity activity,
			PathRunner routeState) {
		// Keeping reference of the enclosing activity
		this.activity = activity;
		// Keeping route state as a constant
		this.routeState = routeState;
		// Initializing the route display initialization boolean
		this.finished = true;
	}

	/**
	 * finished starts as true, so the first PathRunnerRouteReady passes true to setMapDisplay and
	 * then resets it; later runs pass false.
	 */
	@Override
	public void run() {
		// Initialize task in UI thread
		activity.runOnUiThread(new PathRunnerRouteReady(this, routeState));
		return;
	}
}
