/*
 * Robolectric test of a delayed car ride from a Lyon location fix to Grenoble, driven in a bare
 * FragmentActivity holding the ride layout. Before the start, startWaiting returns false and shows
 * the waiting panel; the ride is posted and stored as a PUNCTUAL auto-start, whose id the
 * co-traveller search receives. Pressing start shuts down the ride's main executor, after which
 * startWaiting turns true once a fix arrives; stopping then deletes the stored auto-start.
 */
package com.syranix.free.waitingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.syranix.free.AppTestRunner;
import com.syranix.free.R;
import com.syranix.free.autoStart.activity.AutoStartDatabaseMgr;
import com.syranix.free.autoStart.pathLauncher.model.RepeatType;
import com.syranix.free.classic.activity.PlanRideSharingActivity;
import com.syranix.free.cotravelers.ServerUsers;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.database.PointName;
import com.syranix.free.database.TransportMode;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;
import com.syranix.free.map.MapController;
import com.syranix.free.map.MapFactory;
import com.syranix.free.util.GeoPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class WaitingScreenTest {
    @Test
    public void aDelayedRideIsPostedSearchedForCoTravelersStartedNowAndUnregisteredOnStop() throws Exception {
        // A signed-in user is needed for the ride to be posted to the server.
        ServerUsers.signIn(RuntimeEnvironment.getApplication(), ServerUsers.register("Driver", "France", "Lyon", null));
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Both location permissions are granted and GPS enabled before the ride asks for a
        // position.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.7640);
        here.setLongitude(4.8357);
        // Feeds a Lyon fix to the location manager; it is fed again in the start loop below.
        shadowOf(locations).simulateLocation(here);
        // Inflates the ride layout so that every view the ride looks up by id exists in the bare
        // activity.
        screen.setContentView(R.layout.path_runner_activity);
        DynamicRidesharingInitializer ride = DynamicRidesharingInitializer.create(screen, screen.getApplication(), TransportMode.Car,
                new PointName(new GeoPoint(45188529, 5724524), "Grenoble", ""), 10, new HitchhikerConfiguration(400, 0.75f, 1),
                new DriverProfil(2000, 0.2, 3, false), false, 0L, 0L, false, false);
        MapController map = MapFactory.getMapController(screen.getSupportFragmentManager().findFragmentById(R.id.mapView));
        // The first call returns false, as the delayed ride has not started, and shows the waiting
        // panel.
        assertEquals(false, ride.startWaiting(screen, map, true));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.waiting_to_start).getVisibility());
        // posted as a one-date ride, then searchable
        ServerUsers.waitFor(() -> {
            ride.startWaiting(screen, map, false);
            return screen.findViewById(R.id.search_for_cotravelers).getVisibility() == View.VISIBLE;
        });
        assertEquals(View.VISIBLE, screen.findViewById(R.id.posted_ride_TextView).getVisibility());
        int posted = ride.postedRideId;
        AutoStartDatabaseMgr schedules = new AutoStartDatabaseMgr(screen);
        schedules.open();
        // The posted id keys a local auto-start record with a one-time (PUNCTUAL) repeat.
        assertEquals(RepeatType.PUNCTUAL, schedules.getAutoStart(posted).getRepeatType());
        screen.findViewById(R.id.search_for_cotravelers).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlanRideSharingActivity.class.getName(), search.getComponent().getClassName());
        // The search screen gets the posted ride's id under "AutostartId".
        assertEquals(posted, search.getIntExtra("AutostartId", -1));

        screen.findViewById(R.id.location_info_button).performClick();
        assertEquals(screen.getString(R.string.why_location_not_found), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        screen.findViewById(R.id.start_ride).performClick();
        // The click itself shuts down the main executor; the ride starts later.
        assertTrue(ride.mainExecutor.isShutdown());
        boolean started = false;
        // Waits at most 100 rounds of 100 ms, each feeding the fix again and idling the main
        // looper, until startWaiting reports the ride started.
        for (int i = 0; i < 100 && !started; i++) {
            Thread.sleep(100);
            shadowOf(locations).simulateLocation(here);
            shadowOf(Looper.getMainLooper()).idle();
            started = ride.startWaiting(screen, map, false);
        }
        assertTrue(started);
        assertEquals(View.GONE, screen.findViewById(R.id.waiting_to_start).getVisibility());
        final boolean[] stopped = {false};
        ride.stop(null, new CompletionCallback() {
            @Override
            public void onComplete() {
                stopped[0] = true;
            }
        });
        // Waits for the completion callback before checking that stopping deleted the stored
        // auto-start.
        ServerUsers.waitFor(() -> stopped[0]);
        assertNull(schedules.getAutoStart(posted));
        schedules.close();
    }
}
