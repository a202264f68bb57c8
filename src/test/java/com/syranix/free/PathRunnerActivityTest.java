/*
 * Runs rides through PathRunnerActivity and a RouteService built by hand, feeding simulated fixes
 * to Robolectric's LocationManager. startRide grants location permissions, enables both providers
 * and seeds a last-known fix. It then registers the service's binder so the activity's bind
 * reaches this same instance, builds the activity and waits until initialisation ends and the
 * route holds a position. step moves the shared latitude, longitude and fixTime fields, and
 * waitFor replays fix() until the engine reports that exact point. The @After hook stops any ride
 * still running and clears the server-version property, so each test starts with neither.
 */
package com.syranix.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.model.LatLng;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.database.PathDao;
import com.syranix.free.database.PointName;
import com.syranix.free.database.TransportMode;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;
import com.syranix.free.util.GeoPoint;
import java.time.Duration;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** Rides run from PathRunnerActivity through RouteService and the route engine, fixes fed through LocationManager. */
@RunWith(AppTestRunner.class)
public class PathRunnerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private RouteService service;
    private PathRunnerActivity screen;
    private ActivityController<PathRunnerActivity> controller;
    /**
     * latitude, longitude and fixTime are the walker's current position and clock; fix() reads
     * them and step() moves them, so every test starts at 48.85, 2.35 at the time the test
     * instance was made.
     */
    private double latitude = 48.85;
    private double longitude = 2.35;
    private long fixTime = System.currentTimeMillis();

    /** A walk towards Paris centre, sent the way the vehicle screen sends it. */
    private Intent walk() {
        // GeoPoint takes degrees times 1e6: 48856600 is 48.8566, which the map test finds again as
        // the route's last point.
        return new Intent(app, PathRunnerActivity.class)
                .putExtra("RefPath", false).putExtra("TaxiMode", false).putExtra("Vehicle", TransportMode.Pedestrian.ordinal())
                .putExtra("DriverProfil", new DriverProfil(2000, 0.2, 3, false))
                .putExtra("HitchhikerConfiguration", new HitchhikerConfiguration(400, 0.75f, 1))
                .putExtra("Destination", new PointName(new GeoPoint(48856600, 2352200), "Paris", ""))
                .putExtra("TimeMode", 0);
    }

    private PathRunnerActivity startRide() throws Exception {
        return startRide(walk());
    }

    /** Starts the ride screen with the given intent and waits until the engine runs. */
    private PathRunnerActivity startRide(Intent intent) throws Exception {
        // Permissions and providers are set before setup(), because the activity is created inside
        // setup() and starts asking for fixes there.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The last-known network fix gives the route a starting position before any simulated fix
        // arrives.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix());
        service = Robolectric.buildService(RouteService.class).create().get();
        // Robolectric does not run a real bind, so registering this service's binder for the
        // RouteService intent makes the screen and the test share one service and one route.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, RouteService.class),
                new ComponentName(app, RouteService.class), service.onBind(null));
        controller = Robolectric.buildActivity(PathRunnerActivity.class, intent).setup();
        screen = controller.get();
        // Both conditions are needed: initPending alone can clear before the engine has taken its
        // first fix.
        waitFor(() -> !screen.initPending && service.getRoute().getCurrentLocation() != null);
        assertFalse(screen.initPending);
        return screen;
    }

    private Location fix() {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setAccuracy(10);
        here.setTime(fixTime);
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return here;
    }

    /** Feeds the current fix again and again until done, letting the engine's one-second ticks run. */
    private void waitFor(Callable<Boolean> done) throws Exception {
        // At most 100 rounds, each sleeping 50 ms of real time and advancing the main looper by
        // 500 ms, so about 5 s real and 50 s looper time; it returns quietly if done never holds,
        // which is why callers assert afterwards.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(locations).simulateLocation(fix());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** One step, 15 s later; returns once the engine has taken it. */
    private void step(double north, double east) throws Exception {
        // Example: step(0.0002, 0) from the start moves to 48.8502, 2.35 and adds 15 s to the fix
        // time, so fix times stay 15 s apart however many rounds waitFor runs.
        latitude += north;
        longitude += east;
        fixTime += 15000;
        // Exact double comparison works because the engine's location carries the very values
        // fix() stored.
        waitFor(() -> service.getRoute().getCurrentLocation() != null
                && service.getRoute().getCurrentLocation().getLongitude() == longitude
                && service.getRoute().getCurrentLocation().getLatitude() == latitude);
    }

    private String notificationText() {
        // The ride's state is read from the text of the service's last foreground notification.
        return shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT);
    }

    private c map() {
        // Finds the map fragment by R.id.mapView and returns its b(); the tests read polylines,
        // markers and trafficEnabled from that result.
        return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapView)).b();
    }

    @After
    public void stopLeftRide() throws Exception {
        // service is null when no ride was started, and a finishing screen means the test already
        // stopped its ride; otherwise the ride is stopped and the test waits for the screen to
        // close.
        if (service != null && !screen.isFinishing()) {
            service.stop(null);
            waitFor(() -> screen.isFinishing());
        }
        // Clearing the property keeps the outdated-banner setting from reaching later tests.
        System.clearProperty("app.server.version");
    }

    /** The screen starts the service, which creates the ride, shows it in progress and runs the engine. */
    @Test
    public void startsARide() throws Exception {
        startRide();
        // getNextStartedService proves the screen started the service, not only bound to it, so
        // the ride can outlive the screen.
        assertEquals(RouteService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNotNull(service.getInitializer());
        assertEquals(app.getString(R.string.on_record), notificationText());
        // Exactly one notification action: the cancel action that the notification test fires.
        assertEquals(1, shadowOf(service).getLastForegroundNotification().actions.length);
        // The position equals the seeded last-known fix, so the engine took that fix before any
        // simulated one.
        assertEquals(48.85, service.getRoute().getCurrentLocation().getLatitude(), 1e-9);
    }

    /** Each fix reaches the path manager and the recorder, and the screen shows what is left of the route. */
    @Test
    public void followsAndRecordsTheWalk() throws Exception {
        startRide();
        // north, then east: the segment before the turn is older than 30 s at the end, so it is written
        for (int i = 0; i < 3; i++) {
            step(0.0002, 0);
        }
        // Four east steps of 0.0003 follow the three north steps, adding 60 s of fix time after
        // the turn.
        for (int i = 0; i < 4; i++) {
            step(0, 0.0003);
        }
        // Flag 0 is SQLiteDatabase.OPEN_READWRITE; the count only proves that at least one
        // recorded point was written.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("Path.db").getPath(), null, 0);
        try (Cursor rows = db.rawQuery("SELECT COUNT(*) FROM Location", null)) {
            rows.moveToFirst();
            assertTrue(rows.getInt(0) > 0);
        } finally {
            db.close();
        }
        // The remaining distance and duration layout is shown asynchronously, so the texts are
        // read only after it becomes visible.
        waitFor(() -> screen.findViewById(R.id.map_activity_remaining_distance_duration_LinearLayout).getVisibility() == View.VISIBLE);
        assertFalse(((TextView) screen.findViewById(R.id.map_hitchhiker_remaining_distance)).getText().toString().isEmpty());
        assertFalse(((TextView) screen.findViewById(R.id.map_hitchhiker_remaining_time)).getText().toString().isEmpty());
    }

    /** Back, then yes: the ride stops short of its target, the screen closes and the service is stopped. */
    @Test
    public void stopsByHand() throws Exception {
        startRide();
        // Back does not close the screen at once; it opens a confirmation dialog whose positive
        // button confirms the stop.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> screen.isFinishing());
        assertTrue(screen.isFinishing());
        assertEquals(app.getString(R.string.on_stop), notificationText());
        assertEquals(RouteService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // A stopped ride clears the route's current position.
        assertNull(service.getRoute().getCurrentLocation());
    }

    /** The notification's cancel action stops the ride; so does swiping the task away. */
    @Test
    public void stopsFromTheNotificationAndWhenTheTaskIsRemoved() throws Exception {
        startRide();
        // actions[0] is the single action counted in startsARide; send() fires its PendingIntent
        // as a tap would.
        shadowOf(service).getLastForegroundNotification().actions[0].actionIntent.send();
        waitFor(() -> screen.isFinishing());
        assertTrue(screen.isFinishing());
        assertEquals(app.getString(R.string.on_stop), notificationText());

        // A second startRide builds a fresh service and activity and rebinds, replacing the
        // service, screen and controller fields.
        startRide();
        service.onTaskRemoved(null);
        waitFor(() -> screen.isFinishing());
        assertTrue(screen.isFinishing());
        assertEquals(RouteService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** Pause and resume from the menu; no auto-centre leaves the camera; traffic kept for the next screen. */
    @Test
    public void pausesResumesCentresAndShowsTraffic() throws Exception {
        startRide();
        // onPrepareOptionsMenu is called again after each selection because the item titles are
        // set there.
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.findItem(R.id.menu_path_runner_Pause_Resume));
        screen.onPrepareOptionsMenu(menu);
        assertEquals(app.getString(R.string.resume_running_activity), menu.findItem(R.id.menu_path_runner_Pause_Resume).getTitle().toString());
        // Pausing clears the current position; after resuming, the step proves fixes are taken
        // again.
        assertNull(service.getRoute().getCurrentLocation());
        screen.onOptionsItemSelected(menu.findItem(R.id.menu_path_runner_Pause_Resume));
        screen.onPrepareOptionsMenu(menu);
        assertEquals(app.getString(R.string.pause_running_activity), menu.findItem(R.id.menu_path_runner_Pause_Resume).getTitle().toString());
        step(0.0002, 0);

        screen.onOptionsItemSelected(menu.findItem(R.id.menu_path_runner_auto_center));
        // Item 0 of the auto-centre dialog switches centring off, so the menu title then offers
        // reactivation.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        screen.onPrepareOptionsMenu(menu);
        assertEquals(app.getString(R.string.item1_deactivate_auto_center), menu.findItem(R.id.menu_path_runner_auto_center).getTitle().toString());
        // A one-element array lets the lambda count calls: the first wait returns at value 2 after
        // two looper rounds, and the second continues from 3 and returns at 6 after three more
        // rounds.
        int[] ticks = {0};
        waitFor(() -> ticks[0]++ == 2);
        // This value, read before another step, must be unchanged after it, showing the camera did
        // not follow the walker.
        double cameraLatitude = map().b().a.a;
        step(0.0002, 0);
        waitFor(() -> ticks[0]++ == 6);
        assertEquals(cameraLatitude, map().b().a.a, 1e-9);

        screen.onOptionsItemSelected(menu.findItem(R.id.menu_path_runner_display_trafic));
        assertTrue(map().trafficEnabled);
        // recreate() rebuilds the activity and reassigns screen so map() and @After use the new
        // instance; traffic still being on shows the setting outlived the old instance.
        screen = controller.recreate().get();
        assertTrue(map().trafficEnabled);
    }

    /** A newer version on the server shows the banner; dismissing it hides it until the next stop. */
    @Test
    public void showsTheOutdatedBannerUntilDismissed() throws Exception {
        // The property is set before startRide because the version check happens during the ride's
        // start.
        System.setProperty("app.server.version", "1000");
        startRide();
        waitFor(() -> screen.findViewById(R.id.VersionAppTooOldLinearLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.VersionAppTooOldLinearLayout).getVisibility());
        screen.findViewById(R.id.imageRemoveVersionAppTooOld).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.VersionAppTooOldLinearLayout).getVisibility());
        // getPreferences(0) is the activity's private preferences; dismissal stores false there,
        // and the default true would fail the check if nothing was written.
        assertFalse(screen.getPreferences(0).getBoolean("DisplayCheckVersion", true));
    }

    /** The free build's usage timer tracks the ride, which goes on. */
    @Test
    public void usageTimerTracksTheRide() throws Exception {
        startRide();
        // Three steps add 45 s of fix time while the timer tracks; neither the screen nor the
        // static licenceStop flag may stop the ride.
        assertTrue(screen.usageTimer.isTracking());
        for (int i = 0; i < 3; i++) {
            step(0.0002, 0);
        }
        assertFalse(screen.isFinishing());
        assertFalse(PathRunnerActivity.licenceStop);
    }

    /** The map shows the route, the user's position and the destination flag. */
    @Test
    public void mapShowsRoutePositionAndDestination() throws Exception {
        startRide();
        step(0.0002, 0);
        // the followed route runs from where the walk began to the destination
        com.google.android.gms.maps.model.m route = null;
        // The route line is picked by having more than one point and starting exactly at the
        // walk's start; if several match, the last one is kept.
        for (com.google.android.gms.maps.model.m line : map().polylines) {
            if (line.b().size() > 1 && line.b().get(0).a == 48.85 && line.b().get(0).b == 2.35) {
                route = line;
            }
        }
        assertNotNull(route);
        LatLng end = route.b().get(route.b().size() - 1);
        // A 1e-3 degree tolerance, roughly 100 m, since the route's last point need not be the
        // destination exactly.
        assertEquals(48.8566, end.a, 1e-3);
        assertEquals(2.3522, end.b, 1e-3);
        waitFor(() -> positionShown());
        assertTrue(positionShown());
        boolean finish = false;
        for (com.google.android.gms.maps.model.j marker : map().markers) {
            // finish ORs across every marker, so one marker at the route's end is enough.
            finish |= marker.c().a == end.a && marker.c().b == end.b;
        }
        assertTrue(finish);
    }

    private boolean positionShown() {
        for (com.google.android.gms.maps.model.j marker : map().markers) {
            // A position marker counts only if its title matches and its c().a is within 1e-9 of
            // the walker's current latitude, so a marker left at an earlier point fails.
            if (app.getString(R.string.map_activity_current_position).equals(marker.getTitle())
                    && Math.abs(marker.c().a - latitude) < 1e-9) {
                return true;
            }
        }
        return false;
    }

    /** A ride started by a schedule stops by itself at the end of its stored path, brings the app forward and is saved. */
    @Test
    public void stopsAnAutoStartedRideAtTheEnd() throws Exception {
        PathDao dao = new PathDao(app);
        dao.openDatabase();
        SQLiteDatabase db = dao.getDatabase();
        ContentValues group = new ContentValues();
        group.put("Departure", "Home");
        group.put("Destination", "Paris");
        // One PathMgr group row, then a Path row linked to it and marked as not done by the user.
        long groupId = db.insert("PathMgr", null, group);
        ContentValues path = new ContentValues();
        path.put("PathMgrId", groupId);
        path.put("IsDoneByUser", 0);
        long pathId = db.insert("Path", null, path);
        // Four points, i from 0 to 3, ending at 48.8566, 2.35219, with times from 1000000 to
        // 1300000 in steps of 100000.
        for (int i = 0; i <= 3; i++) {
            ContentValues point = new ContentValues();
            point.put("PathId", pathId);
            point.put("Latitude", 48.85 + i * 0.0022);
            point.put("Longitude", 2.35 + i * 0.00073);
            point.put("Time", 1000000L + i * 100000L);
            db.insert("Location", null, point);
        }
        dao.close();
        // as the schedule's alarm sends it
        Intent schedule = new Intent(app, PathRunnerActivity.class)
                .putExtra("AutoStart", true).putExtra("RefPath", true).putExtra("ReversePath", false)
                .putExtra("PathMgrId", groupId).putExtra("PathId", pathId).putExtra("Vehicle", TransportMode.Pedestrian.ordinal())
                .putExtra("TaxiMode", false).putExtra("HitchhikerConfiguration", new HitchhikerConfiguration(400, 0.75f, 1))
                .putExtra("DriverProfil", new DriverProfil(2000, 0.2, 3, false));
        startRide(schedule);
        // One step from 48.85, 2.35 lands on 48.8566, 2.3522, within about 0.00001 degrees of the
        // stored path's last point, which ends the auto-started ride.
        step(0.0066, 0.0022);
        waitFor(() -> screen.isFinishing());
        assertTrue(screen.isFinishing());
        Intent forward = shadowOf(app).getNextStartedActivity();
        // Started activities are queued, so entries are drained until TopActivity; null means it
        // was never started.
        while (forward != null && !TopActivity.class.getName().equals(forward.getComponent().getClassName())) {
            forward = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(forward);
        // The Notification extra makes TopActivity finish in onCreate and only bring the app
        // forward, as TopActivityTest checks.
        assertTrue(forward.getBooleanExtra("Notification", false));
        assertEquals(app.getString(R.string.save_running_activity), notificationText());
    }
}
