package com.syranix.free;

import android.util.Log;

import com.syranix.free.image.route.PathRunner;
import com.syranix.free.waitingActivity.DynamicRidesharingInitializer;

/**
 * Display updater task tailored for UI thread
 */
class PathRunnerDisplayUpdater implements Runnable {
	/**
	 * Enclosing ticker
	 */
	final PathRunnerDisplayTicker ticker;

	/**
	 * Construction
	 * 
	 * @param ticker Enclosing ticker
	 */
	PathRunnerDisplayUpdater(PathRunnerDisplayTicker ticker) {
		// Keeping reference to the ticker
		this.ticker = ticker;
	}

	@Override
	public void run() {
		// Update display with a UI Thread operation
		Log.d("PathRunnerActivity", "updateDisplay begging");
		// While waiting for a start, a tick does nothing if the display is paused or no
		// ridesharing initializer exists yet. After the start, every tick redraws the service's
		// current path runner.
		if (ticker.connection.activity.initPending) {
			if (!PathRunnerActivity.paused) {
				// Notify dynamic ride sharing initializer that there is a fine loc update
				Log.d("PathRunnerActivity", "Dynamic updateDisplay begging");
				DynamicRidesharingInitializer dynamicRidesharingInitializer = ticker.connection.activity.routeService.getInitializer();
				if (dynamicRidesharingInitializer != null) {
					// Only the first startWaiting call receives firstDisplayUpdate as true,
					// because the flag is cleared right after it.
					boolean ignoreCoordinateUpdate = dynamicRidesharingInitializer.startWaiting(
							ticker.connection.activity, ticker.connection.activity.mapController,
							ticker.connection.activity.firstDisplayUpdate);
					Log.d("PathRunnerActivity", "Dynamic updateDisplay ended");
					// The ride sharing initializer has been created, clean flag for
					// initialization
					ticker.connection.activity.firstDisplayUpdate = false;
					// If the ride sharing initializer has stopped waiting
					if (ignoreCoordinateUpdate) {
						// When startWaiting returns true, the map leaves waiting mode and the
						// initializer's path runner is drawn. Clearing waitingForStart sends later
						// ticks to the else branch.
						Log.d("PathRunnerActivity", "init path begging");
						dynamicRidesharingInitializer
								.updateWaitingToStart(ticker.connection.activity);
						// Leave the waiting mode on the map
						ticker.connection.activity.mapController.setMyLocationEnabled(false);
						PathRunner pathRunner = dynamicRidesharingInitializer
								.getRideController();
						// Display the map
						pathRunner.initializeMapActivity(
								ticker.connection.activity.mapController, ticker.connection.activity);
						ticker.connection.activity.applyRunner(pathRunner);
						// Enable menu items
						ticker.connection.activity.enableMenuItems(pathRunner);
						// The waiting phase is over
						ticker.connection.activity.initPending = false;
						Log.d("PathRunnerActivity", "init path ended");
					}
				}
			}
		} else {
			PathRunner pathRunner = ticker.connection.activity.routeService.getRoute();
			ticker.connection.activity.applyRunner(pathRunner);
		}
		Log.d("PathRunnerActivity", "updateDisplay ended");
	}
}
