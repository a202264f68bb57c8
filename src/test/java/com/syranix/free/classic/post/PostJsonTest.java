/*
 * Checks the post models' JSON: a CarPost written by toJson and rebuilt from the parsed text keeps
 * its places, days, time and car terms. A RiderPost with no places still builds its summary.
 */
package com.syranix.free.classic.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.syranix.free.autoStart.pathLauncher.model.LaunchDate;
import com.syranix.free.autoStart.pathLauncher.model.RepeatType;
import com.syranix.free.autoStart.pathLauncher.model.TimeMode;
import com.syranix.free.autoStart.pathLauncher.model.TimeOfDay;
import com.syranix.free.classic.model.ExtendedLocation;
import com.syranix.free.util.GeoPoint;

import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostJsonTest {
    /**
     * A set holding the two day numbers 2 and 6, which match Calendar.MONDAY and Calendar.FRIDAY.
     */
    private static final TreeSet<Integer> MONDAY_FRIDAY = new TreeSet<Integer>(java.util.Arrays.asList(2, 6));

    /** A post the server hands back as the app wrote it keeps its places, days and car terms. */
    @Test
    public void postReadBackKeepsItsPointsAndTerms() throws Exception {
        CarPost sent = new CarPost(12L, 7L, RepeatType.WEEKLY, new LaunchDate(2024, 0, 15), MONDAY_FRIDAY,
                TimeMode.SLOT, new TimeOfDay(7, 30), new TimeOfDay(8, 15),
                new ExtendedLocation("Lower Hutt", new GeoPoint(-41209000, 174908000)),
                new ExtendedLocation("Wellington", new GeoPoint(-41286000, 174776000)), "NZD", 0.25, 3, 18000L);
        // The JSON goes through its string form before it is parsed, so the constructor reads what
        // a server would send back as text.
        CarPost back = new CarPost(new JSONObject(sent.toJson().toString()));
        assertEquals(-41209000, back.getDeparture().getPoint().getLatitudeE6());
        assertEquals(174776000, back.getDestination().getPoint().getLongitudeE6());
        assertEquals("Wellington", back.getDestination().getName());
        assertEquals(MONDAY_FRIDAY, back.getWeekDays());
        // The first time of 7:30 comes back in milliseconds: 7 × 3,600,000 + 30 × 60,000 =
        // 27,000,000.
        assertEquals(27000000L, back.getFirstTime().toMillis());
        assertEquals(3, back.getCarSeatNbr());
        assertEquals(18000L, back.getDistancePathWithoutCoTravelers());
    }

    /** Updating a posted schedule sends only its summary, built without places, for a rider as for a car. */
    @Test
    public void riderSummaryNeedsNoPlaces() throws Exception {
        // Both places are null, so toSummaryJson must not read them, and the summary must leave
        // out "Departure".
        RiderPost post = new RiderPost(5L, 0L, RepeatType.PUNCTUAL, new LaunchDate(2024, 5, 3), new TreeSet(),
                TimeMode.FIXED_HOUR, new TimeOfDay(9, 0), new TimeOfDay(9, 0), null, null, 2);
        JSONObject summary = post.toSummaryJson();
        assertEquals("Rider", summary.getString("Type"));
        assertEquals(2, summary.getInt("PedestrianSeatNbr"));
        assertFalse(summary.has("Departure"));
    }
}
