/*
 * Checks that favourite points saved through LocationStore load back newest first, and that
 * removing one point leaves only the other.
 */
package com.syranix.free.locationdb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import com.syranix.free.database.PointName;
import com.syranix.free.util.GeoPoint;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationStoreTest {
    @Test
    public void favouritePlacesAreKeptNewestFirstAndRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        LocationStore.savePoint(context, new PointName(new GeoPoint(48856600, 2352200), "Home", "Paris"));
        // Moves the emulated main-looper clock on by a second between the two saves, so the second
        // save is strictly later than the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Saved with an empty description, yet the load below expects "Work" as its description,
        // so an empty description comes back as the name.
        PointName work = new PointName(new GeoPoint(45764000, 4835700), "Work", "");
        LocationStore.savePoint(context, work);

        List<PointName> points = LocationStore.loadPoints(context);
        assertEquals(2, points.size());
        assertEquals("Work", points.get(0).getName());
        assertEquals("Work", points.get(0).getDescription());
        // The older save, Home, comes second.
        assertEquals(48856600, points.get(1).getLocation().getLatitudeE6());

        // Removal is done with the same PointName instance that was saved. Afterwards only Home
        // remains, with its description "Paris" kept.
        LocationStore.removePoint(context, work);
        points = LocationStore.loadPoints(context);
        assertEquals(1, points.size());
        assertEquals("Paris", points.get(0).getDescription());
    }
}
