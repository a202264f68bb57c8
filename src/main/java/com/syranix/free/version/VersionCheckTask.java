/*
 * Background task that asks the server for the latest version, up to VersionChecker.maxAttempts
 * times with no pause, and hands the first answer to notifyIfOutdated.
 */
package com.syranix.free.version;

import android.app.Activity;
import android.os.AsyncTask;

class VersionCheckTask extends AsyncTask<Void, Void, Void> {

    private final Activity activity;
    final VersionChecker checker;

    public VersionCheckTask(VersionChecker checker, Activity activity) {
        this.checker = checker;
        this.activity = activity;
    }

    protected synchronized Void pollServerVersion(Void... voids) {
        for(int i=0; i<VersionChecker.maxAttempts; i++){
            Integer serverVersion = checker.fetchServerVersion();
            // A null version means the request failed or gave no number; only then is another
            // attempt made.
            if(serverVersion != null) {
                checker.notifyIfOutdated(activity, serverVersion);
                break;
            }
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return pollServerVersion(voids);
    }
}
