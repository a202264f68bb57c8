/*
 * Keeps the latest GPS fix and, after each fix, runs a GpsLostTask ten seconds later to match that
 * fix to the nearest stored route point. estimatePoint asks the current task for a point, which is
 * null until that delayed run has found a match. Each new fix replaces both the executor and the
 * task, so only the most recent fix is ever matched.
 */
package com.syranix.free.gps;

import android.location.Location;
import android.util.Log;

import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.path.kdtree.NearestPointFinder;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 새로운 값을 추정하여 반영
 */
public class GpsLostManager {

	Location lastLocation = null;
	long lastFixTime = 0;

    private GpsLostTask task;

    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    NearestPointFinder finder;

    public GpsLostManager(NearestPointFinder finder) {
        this.finder = finder;
		this.task = new GpsLostTask(GpsLostManager.this);
    }

    public synchronized ExtendedGeoPoint estimatePoint() {
        return this.task.estimate();
    }

    public synchronized void onLocationReceived(Location location) {
        this.lastLocation = location;

		Log.d("GpsLostMgr", "onLocationReceive - Date : " +location.getTime());
		
        // Wall-clock time rather than location.getTime(), because GpsLostTask.estimate measures
        // elapsed time against System.currentTimeMillis.
        this.lastFixTime = System.currentTimeMillis();

        // Cancels the run scheduled by the previous fix; a fresh executor is needed because a
        // shut-down one rejects new tasks.
        this.executor.shutdownNow();

        this.executor = new ScheduledThreadPoolExecutor(1);

        this.task = new GpsLostTask(GpsLostManager.this);

        this.executor.schedule(this.task, 10, TimeUnit.SECONDS);
        // With the default policy, delayed tasks still run after shutdown, so the scheduled task
        // fires and the worker thread then ends.
        this.executor.shutdown();
    }
}
