/*
 * Starts a driver tracker and a hitchhiker tracker about 155 m apart and checks, from the markers
 * each puts on a new map, that each sees only the other kind of user. The titles helper redraws
 * onto a new map fragment every 100 ms until a marker appears, restarting the tracker every tenth
 * round to make it fetch again. It gives up after about 20 s and returns an empty string, which
 * fails the equality check.
 */
package com.syranix.free.hitchhiker.nearby;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.c;
import com.syranix.free.AppTestRunner;
import com.syranix.free.map.MapFactory;
import com.syranix.free.map.MapController;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class NearbyUserTrackerTest {
    static Location at(double lat, double lon) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    /** Titles of the markers the tracker puts on a fresh map once a fetch has found someone. */
    private static String titles(NearbyUserTracker tracker, Activity activity) throws InterruptedException {
        String titles = "";
        // Starting at 1 puts the first restart at round 10 rather than on the very first round.
        for (int i = 1; i < 200 && titles.isEmpty(); i++) {
            Thread.sleep(100);
            if (i % 10 == 0) {
                // a new start fetches again at once (after 200 ms) instead of a minute later
                tracker.stop(null);
                tracker.start();
            }
            // A new fragment each round means only markers from this call are counted, none left
            // over from an earlier round.
            SupportMapFragment fragment = new SupportMapFragment();
            MapController map = MapFactory.getMapController(fragment);
            tracker.updateMarkers(activity, map, true, true, new ArrayList());
            for (com.google.android.gms.maps.model.j marker : fragment.b().markers) {
                // Titles are joined with a trailing semicolon, so one marker gives "Driver;" and
                // any second marker would lengthen the string.
                titles += marker.getTitle() + ";";
            }
        }
        return titles;
    }

    @Test
    public void driverAndHitchhikerSeeEachOtherButNotThemselves() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NearbyUserTracker driver = new NearbyUserTracker(at(12.301, 21.401), context, UserType.DRIVER);
        driver.start();
        NearbyUserTracker hitchhiker = new NearbyUserTracker(at(12.302, 21.402), context, UserType.HITCHHIKER);
        hitchhiker.start();
        // Each side must show exactly one marker titled for the other user; a marker for oneself
        // would add a second title.
        assertEquals("Driver;", titles(hitchhiker, activity));
        assertEquals("Passenger;", titles(driver, activity));
        driver.stop(activity);
        hitchhiker.stop(activity);
    }
}
