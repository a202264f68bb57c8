package com.syranix.free.image.route;

import android.location.Location;

/**
 * Manager of paused activity recording.
 */
public class ElapsedTimer {

    /**
     * Start time of route tracking
     */
    private long startTime = 0;
    /**
     * Time of first location
     */
    private Long firstLocationTime = null;
    /**
     * Total length when stopped
     */
    private long pausedTotal = 0;
    /**
     * Last time when point was stopped
     */
    private long pauseStartTime = 0;
    /**
     * Indicate if route user is resting and point tracking paused
     */
    private boolean paused = false;

    /**
     * Stop the time used while user is not running.
     * This method should not be executed more than once in a row.
     * this will lead to major issue in registering time...
     */
    public synchronized void pause() {
        // save the pause time
        pauseStartTime = System.currentTimeMillis();
        // From here on, getElapsedTime stays frozen at pauseStartTime until resume.
        paused = true;
    }

    /**
     * Record first location time and adapt time to not take paused time into account.
     * @param loc current location
     */
    public synchronized void adjustLocationTime(Location loc) {
        // calculate the time elapsed since the first recorded point.
        Long time;
        // initialize start time when not done
        if (firstLocationTime == null) {
            // This is the first fix's own timestamp. Later fixes are measured against it, while
            // startTime uses the device clock.
            firstLocationTime = loc.getTime();
            // indicate the start time as being the current time
            startTime = System.currentTimeMillis();
            time = 0L;
        }
        else {
            // Example: first fix 1000000, current fix 1060000, 15000 paused gives 45000 ms.
            time = loc.getTime() - firstLocationTime - pausedTotal;
        }
        // The caller's Location is changed in place. Its time becomes elapsed milliseconds instead
        // of an absolute time.
        loc.setTime(time);
    }

    /**
     * Take into account new paused time elapsed.
     */
    public synchronized void resume() {
        // This must follow pause(). Otherwise pauseStartTime is stale or 0 and the added span is
        // wrong.
        pausedTotal = pausedTotal + (System.currentTimeMillis() - pauseStartTime);
        paused = false;
    }

    /**
     * Perform calculation of elapsed time being currently recording.
     * @return elapsed time (excluding paused time)
     */
    public synchronized long getElapsedTime() {
        // calculate elapsed time
        long curTime = System.currentTimeMillis();
        // use time when stopped instead of current time
        if (paused) {
            curTime = pauseStartTime;
        }
        // Example: start 1000000, now 1100000, 20000 paused gives 80000 ms. Until the first
        // location sets startTime, it is 0, so the result counts from the epoch.
        return curTime - startTime - pausedTotal;
    }
}
