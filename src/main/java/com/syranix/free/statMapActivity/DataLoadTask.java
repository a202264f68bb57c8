/*
 * Loads a track's points away from the UI thread and hands them back for drawing. The database is
 * opened, the points are read from the route tracker that PathDao opens for the path's duration
 * value, and the database is closed.
 */
package com.syranix.free.statMapActivity;

import android.util.Log;

import com.syranix.free.database.Path;
import com.syranix.free.database.PathDao;

import java.util.List;

class DataLoadTask implements Runnable {
    final StatActivity activity;
    private final Path path;

    DataLoadTask(StatActivity statActivity, Path path2) {
        this.activity = statActivity;
        this.path = path2;
    }

    @Override
    public void run() {
        Log.d("StatActivity", "Loading data");
        PathDao pathDao = new PathDao(this.activity);
        pathDao.openDatabase();
        List points = pathDao.openRouteTracker(this.path.getDuration(), false).getPoints();
        pathDao.close();
        Log.d("StatActivity", "Data loaded");
        // Map and view changes must happen on the UI thread, so the result is posted there and not
        // applied here.
        this.activity.runOnUiThread(new ResultUpdateTask(this, points));
    }
}
