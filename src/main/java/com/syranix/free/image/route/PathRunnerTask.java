package com.syranix.free.image.route;

import com.syranix.free.autoStart.AutoStartOutcome;

/**
 * Process running done by PathRunner.
 */
class PathRunnerTask implements Runnable {

    /**
     * Runner where run is executed
     */
    final PathRunner runner;

    /**
     * Constructor saving parent's reference.
     *
     * @param _runner parent instance
     */
    PathRunnerTask(PathRunner _runner) {
        // save the owner
        runner = _runner;
    }

    @Override
    public void run() {
        // This locks the same monitor as PathRunner's synchronized methods, so a tick never
        // interleaves with start, stop or route changes.
        synchronized (runner) {

            // The location update comes first so the route progress below uses the latest
            // position.
            runner.locationTracker.dispatchLocation(runner.routeState, runner.carManager, runner.pedestrianManager, runner.routeTracker, runner.elapsedTimer);
            runner.updateCurrentRoute();

            // update stop condition while the route still continues
            if (runner.statusListener != null && runner.runStatus.equals(AutoStartOutcome.CONTINUE)) {
                // Checking stops once the status leaves CONTINUE, so the app is brought to front
                // at most once per stop decision.
                runner.runStatus = runner.statusListener.checkStop(runner.currentRoute);
                // bring application to front when automatic stop is ready
                if (!runner.runStatus.equals(AutoStartOutcome.CONTINUE)) {
                    new NotificationTask(this).execute();
                }
            }
        }
    }
}
