package com.syranix.free;

import android.support.v7.app.ActionBar;

import com.syranix.free.image.route.PathRunner;

/**
 * Executing in UI thread route creation operations
 */
class PathRunnerRouteReady implements Runnable {
	/**
	 * Enclosing initializer
	 */
	final PathRunnerRouteInitializer initializer;

	/**
	 * Route state
	 */
	private final PathRunner routeState;

	/**
	 * Constructor
	 * 
	 * @param initializer Enclosing initializer
	 * @param routeState Route state
	 */
	PathRunnerRouteReady(PathRunnerRouteInitializer initializer,
			PathRunner routeState) {
		// Keeping reference of the initializer
		this.initializer = initializer;
		// Keeping route state as a constant
		this.routeState = routeState;
	}

	/**
	 * Must run on the UI thread because it changes the map and the action bar. Clearing finished
	 * after setMapDisplay means only the first call receives true.
	 */
	@Override
	public void run() {
		// Update display with a UI Thread operation
		routeState.setMapDisplay(initializer.activity.mapController,
				initializer.finished);
		// Updating the flag controlling route display for the first update
		initializer.finished = false;
		// Show the action bar if it is hidden
        ActionBar actionBar = initializer.activity.getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar.
        if (actionBar != null) {
	        if (! actionBar.isShowing() ) { actionBar.show(); }
        }
        return;
	}
}
