/*
 * Decides whether an automatically started ride should stop, from a RouteTracker's latest data.
 * Reaching the end of the route is success; staying off the route too long or running past twice
 * the planned duration is failure; otherwise the ride continues. Both timers start at
 * construction.
 */
package com.syranix.free.tracking;

import android.util.Log;

import com.syranix.free.autoStart.AutoStartOutcome;

public class AutoStopChecker {
    private long startTime = System.currentTimeMillis();
    private long lastMovedAt = System.currentTimeMillis();

    // Fails once no path point has been matched within 500 m for 7 minutes
    private boolean isIdleTooLong(RouteTracker tracker) {
        boolean result;
        if(tracker != null && tracker.matchDistance != null && tracker.matchDistance < 500) {
            lastMovedAt = System.currentTimeMillis();
            result = false;
        }
        else {
            result = System.currentTimeMillis() - lastMovedAt > 7 * 60 * 1000;
        }
        return result;
    }
    private boolean isRegularStopReached(RouteTracker tracker) {
        boolean result;
        if(tracker != null && tracker.routeSnapshot != null && tracker.routeSnapshot.endTime != null) {
            // As RouteTracker builds it, this difference is the path time left: last point time
            // 3,600,000 minus matched time 3,570,000 gives 30,000 ms, under the limit.
            long totalDuration = tracker.routeSnapshot.endTime - tracker.routeSnapshot.startTime;
            Log.d("AutoStopMgr", "checkRegularStop - remainingDuration : " + totalDuration);
            result = totalDuration < 60 * 1000;
        }
        else {
            result = false;
        }
        return result;
    }

    private boolean isDurationExceeded(RouteTracker tracker) {
        boolean result;
        if(tracker == null || tracker.stopSnapshot == null) {
            result = false;
        }
        else {
            // stopSnapshot.endTime holds the navigator's duration, so 1,200,000 fails once
            // 2,400,000 ms have passed since construction.
            result = (System.currentTimeMillis() - startTime) > 2.0 * tracker.stopSnapshot.endTime.longValue();
        }
        return result;
    }

    public AutoStartOutcome checkStop(RouteTracker tracker) {
        // The order matters: isIdleTooLong, which updates lastMovedAt, only runs when the route
        // end has not been reached.
        return (isRegularStopReached(tracker) ? AutoStartOutcome.STOP_WITH_SUCCESS
             : (isIdleTooLong(tracker) ? AutoStartOutcome.STOP_WITH_FAILLURE
             : (isDurationExceeded(tracker) ? AutoStartOutcome.STOP_WITH_FAILLURE
             : AutoStartOutcome.CONTINUE)));
    }
}
