package com.syranix.free.image.route;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Async task pausing the runner once done.
 */
class StartTask extends AsyncTask<Void, Void, Void> {

    /**
     * Parent runner
     */
    final PathRunner runner;

    /**
     * Default constructor.
     * @param _runner parent runner
     */
    StartTask(PathRunner _runner) {
        super();
        // save the owner
        runner = _runner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // A null activity is passed on to the managers' stop calls.
        runner.pauseRunner((Activity) null);
    }
}
