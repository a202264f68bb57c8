/*
 * Opens MapActivity with drop-off and destination extras in E6 units and, after running the main
 * looper's pending tasks, inspects the markers and framed bounds on the fragment's map. Two
 * markers are expected, the drop-off first with its title and info window shown, then the
 * destination. The south-west and north-east corners of the framed bounds must match the
 * destination and the drop-off.
 */
package com.syranix.free.hitchhiker.pedestrian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.model.j;
import com.syranix.free.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    /** The drop-off and destination DriverActivity's map button hands on, shown and framed. */
    @Test
    public void showsDropOffAndDestinationAndFramesBoth() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("DropOffLat", 48856600).putExtra("DropOffLon", 2352200)
                .putExtra("DestinationLat", 45764000).putExtra("DestinationLon", 4835700);
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // Pending main-thread tasks are run before the map is read, so the checks see what the
        // activity queued.
        shadowOf(Looper.getMainLooper()).idle();

        c map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.simple_map)).b();
        assertEquals(2, map.markers.size());
        j dropOff = map.markers.get(0);
        assertEquals(activity.getString(R.string.car_ride_activity_drop_off), dropOff.getTitle());
        assertTrue(dropOff.isInfoWindowShown());
        // The drop-off extra 48856600 must come out as 48.8566, one millionth of the E6 value.
        assertEquals(48.8566, dropOff.c().a, 1e-6);
        assertEquals(4.8357, map.markers.get(1).c().b, 1e-6);
        // The destination lies south of the drop-off, so its 45.764 is expected in the south-west
        // corner and 48.8566 in the north-east.
        assertEquals(45.764, map.framedBounds.southwest.a, 1e-6);
        assertEquals(48.8566, map.framedBounds.northeast.a, 1e-6);
    }
}
