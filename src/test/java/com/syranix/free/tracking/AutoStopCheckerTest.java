/*
 * Tests the two failure rules of AutoStopChecker.checkStop on RouteTracker objects built by a
 * helper. Rather than waiting, the checker's private start and last-moved clocks are moved back by
 * reflection so that minutes seem to pass between calls.
 */
package com.syranix.free.tracking;

import static org.junit.Assert.assertEquals;

import com.syranix.free.autoStart.AutoStartOutcome;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The failure stops of an auto-started ride: too long away from its route, or twice its duration gone. */
@RunWith(RobolectricTestRunner.class)
public class AutoStopCheckerTest {

    /**
     * matchDistance is the tracker's distance from the route and routeSnapshot.endTime carries the
     * remaining value; stopSnapshot is created only when a route duration is given, otherwise it
     * stays null.
     */
    private static RouteTracker tracker(float matchDistance, Long remaining, Long routeDuration) {
        RouteTracker tracker = new RouteTracker(0);
        tracker.matchDistance = matchDistance;
        tracker.routeSnapshot = new TrackSnapshot();
        tracker.routeSnapshot.endTime = remaining;
        if (routeDuration != null) {
            tracker.stopSnapshot = new TrackSnapshot();
            tracker.stopSnapshot.endTime = routeDuration;
        }
        return tracker;
    }

    /** Moves the checker's clocks back, as if the given minutes had gone by. */
    private static void minutesGoBy(AutoStopChecker checker, int minutes) throws Exception {
        // Both clocks move together, so time since start and time since last on the route grow
        // alike.
        for (String name : new String[] {"startTime", "lastMovedAt"}) {
            Field field = AutoStopChecker.class.getDeclaredField(name);
            field.setAccessible(true);
            // Subtracting moves the stored instant earlier; 6 minutes is 6 * 60000 = 360000 ms,
            // kept in long arithmetic.
            field.setLong(checker, field.getLong(checker) - minutes * 60000L);
        }
    }

    @Test
    public void stopsAfterSevenMinutesAwayFromTheRoute() throws Exception {
        AutoStopChecker checker = new AutoStopChecker();
        // A match distance of 2000 counts as away, 100 below as on the route; with no route
        // duration only the away rule can fire.
        RouteTracker away = tracker(2000f, null, null);
        assertEquals(AutoStartOutcome.CONTINUE, checker.checkStop(away));
        minutesGoBy(checker, 6);
        assertEquals(AutoStartOutcome.CONTINUE, checker.checkStop(away));
        // back on the route in time: the seven minutes start again
        assertEquals(AutoStartOutcome.CONTINUE, checker.checkStop(tracker(100f, 600000L, null)));
        minutesGoBy(checker, 6);
        assertEquals(AutoStartOutcome.CONTINUE, checker.checkStop(away));
        minutesGoBy(checker, 2);
        // 6 + 2 = 8 minutes away passes the seven-minute limit and ends in failure.
        assertEquals(AutoStartOutcome.STOP_WITH_FAILLURE, checker.checkStop(away));
    }

    @Test
    public void stopsOnceTwiceTheRouteDurationIsGone() throws Exception {
        AutoStopChecker checker = new AutoStopChecker();
        // A route duration of 300000 ms is 5 minutes, so the limit is 10 minutes: 9 continues, 9 +
        // 2 = 11 stops.
        RouteTracker onRoute = tracker(100f, 600000L, 300000L);
        minutesGoBy(checker, 9);
        assertEquals(AutoStartOutcome.CONTINUE, checker.checkStop(onRoute));
        minutesGoBy(checker, 2);
        assertEquals(AutoStartOutcome.STOP_WITH_FAILLURE, checker.checkStop(onRoute));
    }
}
