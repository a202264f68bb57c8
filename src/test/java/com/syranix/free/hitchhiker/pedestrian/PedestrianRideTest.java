/*
 * Runs the hitchhiker's side end to end. walk starts PathRunnerActivity on foot with a
 * RouteService bound, and the running screen registers the user with the backend. The tests then
 * play the driver's app through HTTP calls: CheckForHitchhikers to see who waits at a point, and
 * BookHitchhiker to offer, withdraw or read the answer. Progress is awaited with waitFor, which
 * idles the main looper, resends the simulated location every second and checks a condition every
 * 100 ms. Each test works at its own latitude, from 47.1 to 47.9 N. The driverId field ties
 * successive bookings to one driver and is cleared to book as a second driver.
 */
package com.syranix.free.hitchhiker.pedestrian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.syranix.free.AppTestRunner;
import com.syranix.free.PathRunnerActivity;
import com.syranix.free.R;
import com.syranix.free.RouteService;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.database.PointName;
import com.syranix.free.database.TransportMode;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.j;
import com.paypal.android.MEP.PayPalActivity;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.signup.payment.UserPaymentData;
import com.syranix.free.util.GeoPoint;
import com.syranix.free.util.JsonUtils;
import java.util.concurrent.Callable;
import org.brickred.socialauth.Profile;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The hitchhiker's live ride, against the server replacement where the driver's app books them. */
@RunWith(AppTestRunner.class)
public class PedestrianRideTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RouteService service;
    /**
     * The driver id from the last booking, sent with the next one; null before the first booking
     * and after it is cleared for a new driver.
     */
    private Long driverId;
    /**
     * Static because locate, report and the static waitFor share it; it holds the position
     * reported every second.
     */
    private static Location here;

    /** The user is there now: the device reports it every second from now on. */
    private static void locate(double lat, double lon) {
        here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setAccuracy(10);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        report();
    }

    private static void report() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Each report restamps the same Location with the current wall clock and elapsed time, so
        // repeated reports carry fresh time stamps.
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(System.nanoTime());
        shadowOf(locations).simulateLocation(here);
    }

    /** Starts a live ride on foot from there to a point 5 km away, as the vehicle screen's start button does. */
    private PathRunnerActivity walk(double lat, double lon) {
        locate(lat, lon);
        // A RouteService is created and its binder registered, so the activity's bindService
        // reaches this instance and stopRide can stop it after the test.
        service = Robolectric.buildService(RouteService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RouteService.class), service.onBind(null));
        // The destination is 40000 E6 north and 30000 east: about 4.45 km and 2.27 km at 47.1N,
        // about 5 km in a straight line.
        Intent start = new Intent(app, PathRunnerActivity.class).putExtra("RefPath", false).putExtra("TaxiMode", false)
                .putExtra("Vehicle", TransportMode.Pedestrian.ordinal()).putExtra("DriverProfil", new DriverProfil(2000, 0.2, 3, false))
                .putExtra("HitchhikerConfiguration", new HitchhikerConfiguration(1000, 0.75f, 2))
                .putExtra("Destination", new PointName(new GeoPoint((int) (lat * 1e6) + 40000, (int) (lon * 1e6) + 30000), "Town", ""))
                .putExtra("TimeMode", 0);
        return Robolectric.buildActivity(PathRunnerActivity.class, start).setup().get();
    }

    @After
    public void stopRide() {
        // service is still null if a test failed before walk created it.
        if (service != null) {
            service.stop(null);
        }
    }

    private static void waitFor(int seconds, Callable<Boolean> condition) throws Exception {
        // seconds * 10 rounds of 100 ms; report runs on rounds 0, 10, 20 and so on, once a second,
        // so the position stays fresh while waiting.
        for (int i = 0; i < seconds * 10; i++) {
            if (i % 10 == 0) {
                report();
            }
            // Posted UI work runs before the condition reads views or the backend.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        // Running out of rounds without the condition holding fails the test.
        throw new AssertionError("timed out");
    }

    private static JSONObject driverCall(String call, JSONObject request) throws Exception {
        // put adds the app identifier to the caller's request object itself before it is posted.
        return JsonUtils.postJson("https://hitchhiker-api.example/v1/driver/" + call, request.put("AppIdentifier", "YOUR_APP_IDENTIFIER"));
    }

    /** The hitchhiker a driver passing at that point finds waiting there, or null. */
    private static JSONObject waitingAt(double lat, double lon) throws Exception {
        // One driver position at the given point and a maximum detour of 300; only the first
        // hitchhiker returned is used.
        JSONArray found = driverCall("CheckForHitchhikers", new JSONObject().put("DistanceMaximumDetour", 300)
                .put("DriverPositions", new JSONArray().put(new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6)).toJson())))
                .getJSONArray("Hitchhikers");
        return found.length() == 0 ? null : found.getJSONObject(0);
    }

    private int registered(double lat, double lon) throws Exception {
        // A one-element array holds the match, because a lambda cannot assign a local variable but
        // can write into an array element.
        final JSONObject[] waiting = {null};
        // Up to 10 s for the running screen's own registration to appear at that point; the test
        // never registers the user itself.
        waitFor(10, () -> (waiting[0] = waitingAt(lat, lon)) != null);
        return waiting[0].getInt("Id");
    }

    /** The driver's app booking the hitchhiker (or withdrawing): ten minutes together, 3.50 EUR shared; the hitchhiker's answer. */
    private String book(int hitchhiker, String state, Long user, String payPalMail, double lat, double lon) throws Exception {
        // Positions relative to the hitchhiker, in E6 units north: driver 2000 (about 222 m),
        // meeting point 1000 (111 m), drop-off 30000 (3.3 km), driver destination 50000.
        JSONObject request = new JSONObject().put("State", state).put("HitchhikerId", hitchhiker)
                .put("DriverCurrentPosition", new GeoPoint((int) (lat * 1e6) + 2000, (int) (lon * 1e6)).toJson())
                .put("MeetingPoint", new GeoPoint((int) (lat * 1e6) + 1000, (int) (lon * 1e6)).toJson())
                .put("DropOffPosition", new GeoPoint((int) (lat * 1e6) + 30000, (int) (lon * 1e6)).toJson())
                .put("DriverDestination", new GeoPoint((int) (lat * 1e6) + 50000, (int) (lon * 1e6)).toJson())
                .put("DurationWithHicthhiker", 600000).put("CostSharing", true).put("Cost", 3.5).put("Currency", "EUR")
                .put("PriceByKm", 0.2).put("UserId", user).put("DriverId", driverId).put("PayPalMail", payPalMail);
        JSONObject answer = driverCall("BookHitchhiker", request);
        // The returned DriverId is kept so the next call books as the same driver.
        driverId = answer.getLong("DriverId");
        // Calling book again with the same state returns the hitchhiker's current answer, which is
        // how the tests poll for yes or no.
        return answer.getString("JourneyState");
    }

    private static long driverUser(String phone) throws Exception {
        Profile profile = new Profile();
        profile.setFullName("Paul Martin");
        profile.setProviderId("facebook");
        // nanoTime makes the validated id new on every run, so a fresh user is registered.
        profile.setValidatedId("fb-driver-" + System.nanoTime());
        JSONObject reply = JsonUtils.postJson("https://api.example/v1/user/RegisterUser", new JSONObject()
                .put("AppIdentifier", "YOUR_APP_IDENTIFIER").put("UserProfil", new UserProfil(null, profile, "facebook", phone, null).toJson()));
        // This Id is sent as UserId in bookings, and the tests then expect that user's name and
        // phone on the offer and ride screens.
        return reply.getJSONObject("UserProfil").getLong("Id");
    }

    /** The driver's offer screen the search opens once a driver booked (the next search poll is 15 s on). */
    private DriverActivity offer() throws Exception {
        final Intent[] started = {null};
        // Started intents are taken off the queue one at a time; any that are not DriverActivity
        // are dropped while searching.
        waitFor(25, () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(DriverActivity.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        // The captured intent is built into a DriverActivity so its views can be read and clicked.
        return Robolectric.buildActivity(DriverActivity.class, started[0]).setup().get();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Registered, position followed, and the booking driver's offer shown; refusing it answers no. */
    @Test
    public void searchRegistersFollowsThePositionAndShowsTheBookingDriversOffer() throws Exception {
        PathRunnerActivity screen = walk(47.1, 1.1);
        int id = registered(47.1, 1.1);
        waitFor(5, () -> ShadowToast.showedToast(screen.getString(R.string.hitchhiker_register_to_data_base)));
        // The user moves 0.0008 degrees north, about 89 m; the backend must then report 47100800
        // as the waiting position and the offer screen receive it as CurrentPosition_lat.
        locate(47.1008, 1.1);
        // With no UserId the booking carries no driver user, so the name later shows the default
        // string.
        assertEquals("Waiting_Hitchhiker_Answer", book(id, "Waiting_Hitchhiker_Answer", null, null, 47.1, 1.1));
        DriverActivity driver = offer();
        assertEquals(47100800, waitingAt(47.1, 1.1).getJSONObject("Position").getInt("lat"));
        // A notification with id 4 must exist while the offer is open and be gone once it is
        // refused.
        assertNotNull(shadowOf(notifications()).getNotification(4));
        assertEquals(47100800, driver.getIntent().getIntExtra("CurrentPosition_lat", 0));
        assertEquals(driver.getString(R.string.driver_activity_user_name_default), text(driver, R.id.driver_activity_userNameTextView));
        // The booked 600000 ms duration must show through the same formatter the app uses.
        assertEquals(DisplayUtils.formatDuration(driver.getResources(), 600000), text(driver, R.id.driver_activity_duration_with_hitchhikerTextView));
        // meeting point 22 m beyond the taxi's position (the hitchhiker's own)
        assertTrue(text(driver, R.id.driver_activity_distance_pick_up_location_TextView).contains(
                DisplayUtils.formatDistanceShort(driver, DisplayUtils.distanceBetweenPoints(new GeoPoint(47101000, 1100000), new GeoPoint(47100800, 1100000))).toString()));
        String cost = text(driver, R.id.driver_activity_costTextView);
        // 3.50 EUR in the user's currency (USD unless chosen)
        assertTrue(cost, cost.contains("4.83"));

        // Refusing must finish the offer screen and cancel the notification.
        driver.findViewById(R.id.driver_activity_refuse_action_TextView).performClick();
        assertTrue(driver.isFinishing());
        assertNull(shadowOf(notifications()).getNotification(4));
        // The driver polls by booking again with the waiting state until the refusal is reported.
        waitFor(5, () -> book(id, "Waiting_Hitchhiker_Answer", null, null, 47.1, 1.1).equals("Hitchhiker_negative_answer"));
    }

    /**
     * The state a driver's booking carries while awaiting the answer; sending it again reads the
     * reply.
     */
    private static final String WAITING = "Waiting_Hitchhiker_Answer";

    /** The driver found, taken on their offer screen; the ride screen shows the way to them. */
    private void take(PathRunnerActivity screen, DriverActivity driver, int id, Long user, String payPalMail, double lat, double lon) throws Exception {
        driver.findViewById(R.id.driver_activity_take_action_TextView).performClick();
        assertTrue(driver.isFinishing());
        // Taking the driver must reach the backend as a yes, read by polling with the waiting
        // state.
        waitFor(5, () -> book(id, WAITING, user, payPalMail, lat, lon).equals("Hitchhiker_positive_answer"));
        // Then the ride screen's distance status panel must become visible within 3 s.
        waitFor(3, () -> screen.findViewById(R.id.pedestrian_path_runner_activity_distance_status_LinearLayout).getVisibility() == View.VISIBLE);
    }

    /** Taking the driver answers yes and lets the user call them; their withdrawal shows until dismissed. */
    @Test
    public void takingTheDriverAnswersYesCallsThemAndShowsTheirWithdrawalUntilDismissed() throws Exception {
        PathRunnerActivity screen = walk(47.3, 1.3);
        int id = registered(47.3, 1.3);
        long user = driverUser("+33611223344");
        // The booking names the registered driver user, so the offer shows that user's name and
        // the phone button dials their number.
        book(id, WAITING, user, null, 47.3, 1.3);
        DriverActivity driver = offer();
        assertEquals("Paul Martin", text(driver, R.id.driver_activity_userNameTextView));
        take(screen, driver, id, user, null, 47.3, 1.3);

        screen.findViewById(R.id.pedestrian_path_runner_activity_PhoneButton).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+33611223344", dial.getDataString());

        // Driver_negative_answer is the driver withdrawing; the screen is given up to 15 s to show
        // the withdrawal panel.
        book(id, "Driver_negative_answer", user, null, 47.3, 1.3);
        View refused = screen.findViewById(R.id.pedestrian_path_runner_activity_refuseHitchhikerLinearLayout);
        waitFor(15, () -> refused.getVisibility() == View.VISIBLE);
        // About 1.5 s more of idling lets the map update after the withdrawal before its markers
        // are read.
        for (int tick = 0; tick < 15; tick++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the driver who withdrew is gone from the map
        for (j marker : ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapView)).b().markers) {
            // 47.302 is where the booking placed the driver, 2000 E6 units north of 47.3.
            assertNotEquals(47.302, marker.c().a, 1e-6);
        }
        screen.findViewById(R.id.pedestrian_path_runner_activity_cancelAftherRefuseTakeHitchhikerButton).performClick();
        // Dismissing must hide the withdrawal panel again.
        waitFor(3, () -> refused.getVisibility() == View.GONE);
    }

    /** An accepted driver dropped is told no, and drivers find the hitchhiker waiting again. */
    @Test
    public void droppingTheAcceptedDriverAnswersNoAndWaitsAgain() throws Exception {
        PathRunnerActivity screen = walk(47.5, 1.5);
        int id = registered(47.5, 1.5);
        book(id, WAITING, null, null, 47.5, 1.5);
        take(screen, offer(), id, null, null, 47.5, 1.5);
        // While a driver is taken, a driver searching at that point must find no one.
        assertNull(waitingAt(47.5, 1.5));

        // Dropping the accepted driver must answer no, hide the distance panel and list the
        // hitchhiker again under the same Id.
        screen.findViewById(R.id.pedestrian_path_runner_activity_distance_status_refuse_driver_Button).performClick();
        waitFor(5, () -> book(id, WAITING, null, null, 47.5, 1.5).equals("Hitchhiker_negative_answer"));
        waitFor(3, () -> screen.findViewById(R.id.pedestrian_path_runner_activity_distance_status_LinearLayout).getVisibility() == View.GONE);
        assertEquals(id, waitingAt(47.5, 1.5).getInt("Id"));
    }

    /** Once the accepted driver withdraws, a second driver on the same road finds the hitchhiker and offers her a ride. */
    @Test
    public void aSecondDriverFindsTheHitchhikerOnceTheAcceptedOneWithdraws() throws Exception {
        PathRunnerActivity screen = walk(47.9, 1.9);
        int id = registered(47.9, 1.9);
        book(id, WAITING, null, null, 47.9, 1.9);
        take(screen, offer(), id, null, null, 47.9, 1.9);
        book(id, "Driver_negative_answer", null, null, 47.9, 1.9);
        View refused = screen.findViewById(R.id.pedestrian_path_runner_activity_refuseHitchhikerLinearLayout);
        waitFor(15, () -> refused.getVisibility() == View.VISIBLE);

        // Clearing driverId makes the next booking create a new driver instead of acting for the
        // one who withdrew.
        driverId = null;
        assertEquals(id, waitingAt(47.9, 1.9).getInt("Id"));
        // The new driver's booking must enter the waiting state, and offer() then waits for the
        // search to open its screen.
        assertEquals(WAITING, book(id, WAITING, null, null, 47.9, 1.9));
        offer();
    }

    /** The ride shows the distance left and its running price; PayPal answers unpaid; ending the ride searches again. */
    @Test
    public void rideShowsItsPricePaymentGoesThroughPayPalAndEndingSearchesAgain() throws Exception {
        PathRunnerActivity screen = walk(47.7, 1.7);
        int id = registered(47.7, 1.7);
        book(id, WAITING, null, "driver@example.com", 47.7, 1.7);
        take(screen, offer(), id, null, "driver@example.com", 47.7, 1.7);

        // Starting the route must show the ride panel, which then follows distance and price.
        screen.findViewById(R.id.pedestrian_path_runner_activity_start_route_Button).performClick();
        View ride = screen.findViewById(R.id.pedestrian_start_route_with_hitchhikerLinearLayout);
        waitFor(3, () -> ride.getVisibility() == View.VISIBLE);
        // 1112 m at 0.20 a km for 2 seats
        locate(47.71, 1.7);
        // 1.112 km times 0.20 is 0.2224 a seat, doubled for two seats 0.4448, so the label starts
        // with 0.44.
        waitFor(5, () -> text(screen, R.id.pedestrian_start_route_with_hitchhiker_current_price_TextView).startsWith("0.44"));

        screen.findViewById(R.id.pedestrian_start_route_with_hitchhiker_pay_TextView).performClick();
        Dialog payment = ShadowDialog.getLatestDialog();
        // The dialog opens with the running price as the amount and the booked 3.5 EUR as the
        // estimate.
        assertEquals("0.44", ((TextView) payment.findViewById(R.id.pedestrian_payment_cost_EditText)).getText().toString());
        assertTrue(((TextView) payment.findViewById(R.id.pedestrian_payment_estimated_cost_TextView)).getText().toString().endsWith(" 3.5 EUR"));
        // the user's own PayPal account, as the payment settings save it
        UserPaymentData.save(app, "me@example.com", "Ann", "Lee");
        // With both accounts present and EUR, the action starts PayPal's checkout, which is then
        // built to read its result.
        payment.findViewById(R.id.pedestrian_payment_action_TextView).performClick();
        Intent checkout = shadowOf(screen).getNextStartedActivity();
        PayPalActivity payPal = Robolectric.buildActivity(PayPalActivity.class, checkout).setup().get();
        // The checkout activity is expected to finish with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payPal).getResultCode());

        // Ending the ride from the dialog must close it and hide the ride panel within 3 s.
        payment.findViewById(R.id.pedestrian_payment_end_action_TextView).performClick();
        assertTrue(!payment.isShowing());
        waitFor(3, () -> ride.getVisibility() == View.GONE);
    }

    /**
     * Reads a TextView's text by id from either the ride screen or the offer screen.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
