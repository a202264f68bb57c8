package com.syranix.free.image.route;

import android.app.Activity;

/**
 * Task pausing the route on activity ui thread.
 */
class ActivityStartTask implements Runnable {

    /**
     * Activity where run must be executed
     */
    private final Activity activity;
    /**
     * runner where run is executed
     */
    final PathRunner runner;

    /**
     * Constructor saving the calling activity.
     *
     * @param _runner parent instance
     * @param _activity parent activity
     */
    ActivityStartTask(PathRunner _runner, Activity _activity) {
        // save the owner
        runner = _runner;
        // save the activity starting the task
        activity = _activity;
    }

    @Override
    public void run() {
        // This runs on the activity's UI thread. Pausing also clears the map display.
        runner.pauseRunner(activity);
    }
}
