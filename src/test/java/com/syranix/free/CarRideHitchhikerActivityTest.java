/*
 * Runs one car ride end to end under Robolectric: a hitchhiker client publishes where it waits, a
 * taxi ride on PathRunnerActivity bound to one hand-built RouteService lists it, the driver offers
 * the ride from CarRideHitchhikerActivity, the hitchhiker accepts, and the ride starts and stops.
 * Each step waits for asynchronous work through waitFor, which keeps feeding the driver's position
 * and draining the main looper.
 */
package com.syranix.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.customActivity.RideSession;
import com.syranix.free.database.PointName;
import com.syranix.free.database.TransportMode;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;
import com.syranix.free.hitchhiker.pedestrian.Driver;
import com.syranix.free.hitchhiker.pedestrian.DriverRequestService;
import com.syranix.free.hitchhiker.pedestrian.DriverResponse;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.util.GeoPoint;
import com.syranix.free.util.JsonUtils;
import org.brickred.socialauth.Profile;
import org.json.JSONObject;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * AppTestRunner starts the local server stub in its constructor, before this test runs.
 */
@RunWith(AppTestRunner.class)
public class CarRideHitchhikerActivityTest {
    static Location at(String provider, double lat, double lon) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Runs the ride screen, with the phone at the same place, until the condition holds. */
    static void waitFor(LocationManager locations, Callable<Boolean> condition) throws Exception {
        boolean holds = false;
        // At most 150 rounds of 100 ms, about 15 seconds, before the assertion below fails the
        // test.
        for (int i = 0; i < 150 && !holds; i++) {
            Thread.sleep(100);
            // Resends the driver's fix at 45.100, 4.800, the same as the last known one, so
            // location listeners keep getting called while the car stands still.
            shadowOf(locations).simulateLocation(at(LocationManager.NETWORK_PROVIDER, 45.100, 4.800));
            // Runs what has been posted to the main thread, including the location callbacks,
            // before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            holds = condition.call();
        }
        assertEquals(true, holds);
    }

    /**
     * On the ride screen: a taxi ride finds the hitchhiker waiting near it, notifies and lists it,
     * its screen offers the ride at its price, which the hitchhiker accepts; the ride starts with them, then stops.
     */
    @Test
    public void aHitchhikerFoundOnTheRideIsOfferedTheRideAcceptsItAndRides() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted up front so the ride screen can ask for fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(LocationManager.NETWORK_PROVIDER, 45.100, 4.800));
        // the hitchhiker has an account with a phone number
        Profile profile = new Profile();
        profile.setFullName("Hitch Hiker");
        profile.setProviderId("facebook");
        profile.setValidatedId("fb-hitchhiker");
        // The phone number registered here comes back later as the tel: uri of the driver's call
        // button.
        UserAndStatProfil.saveFromJson(JsonUtils.postJson("https://api.example/v1/user/RegisterUser", new JSONObject()
                .put("AppIdentifier", "YOUR_APP_IDENTIFIER").put("UserProfil", new UserProfil(null, profile, "facebook", "0611223344", null).toJson())), app);
        // The hitchhiker client, heading to 45.19, 4.80 with 2 seats asked.
        DriverRequestService hitchhikerApp = new DriverRequestService(app, null,
                new RideSession(new DriverProfil(0, 0, 0, false), new HitchhikerConfiguration(1000, 0.1f, 2), app), new GeoPoint(45190000, 4800000));
        Location waiting = at("gps", 45.101, 4.801);
        // Publishes the waiting spot 45.101, 4.801, about 140 m from the driver; the answer is not
        // needed yet.
        hitchhikerApp.updateWithLocation(waiting);

        RouteService service = Robolectric.buildService(RouteService.class).create().get();
        // Every bindService to RouteService now gets this one service's binder, so the ride screen
        // and the hitchhiker screen share one route.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RouteService.class), service.onBind(null));
        // as the vehicle screen starts it: a taxi ride, now
        Intent start = new Intent(app, PathRunnerActivity.class).putExtra("Vehicle", TransportMode.Car.ordinal()).putExtra("TaxiMode", true)
                .putExtra("TimeMode", 0).putExtra("Destination", new PointName(new GeoPoint(45200000, 4800000), "North", ""))
                .putExtra("DriverProfil", new DriverProfil(2000, 0.25, 3, true)).putExtra("HitchhikerConfiguration", new HitchhikerConfiguration(400, 0.75f, 1));
        PathRunnerActivity screen = Robolectric.buildActivity(PathRunnerActivity.class, start).setup().get();
        ViewGroup strip = (ViewGroup) screen.findViewById(R.id.map_hitchiker_listview);
        // The strip turns visible once the found hitchhiker is listed.
        waitFor(locations, () -> strip.getVisibility() == View.VISIBLE);
        // the first fix is kept; the notice opens the hitchhiker's screen, as does the strip
        assertTrue(app.getSharedPreferences("Location", 0).getBoolean("LastLocationKnown", false));
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2));
        // getNextStartedActivity takes intents from the queue in order, so this first one is used
        // up here and the click below queues the next.
        assertEquals(CarRideHitchhikerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ((ViewGroup) strip.getChildAt(0)).getChildAt(0).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        // Built from the captured intent, so onCreate finds the Hitchhiker and DriverProfil extras
        // it reads.
        CarRideHitchhikerActivity hitchhiker = Robolectric.buildActivity(CarRideHitchhikerActivity.class, details).setup().get();
        // The registered full name shows, not the default user name.
        assertEquals("Hitch Hiker", ((TextView) hitchhiker.findViewById(R.id.car_ride_hitchhiker_activity_userNameTextView)).getText().toString());
        hitchhiker.findViewById(R.id.car_ride_hitchhiker_activity_take_Button).performClick();
        // Offering the ride finishes the hitchhiker screen straight away.
        assertTrue(hitchhiker.isFinishing());
        waitFor(locations, () -> screen.findViewById(R.id.car_waitingHitchhikerAnswerLinearLayout).getVisibility() == View.VISIBLE);

        // A one-slot array lets the lambda keep the last answer for the checks after the wait.
        DriverResponse[] offer = {null};
        waitFor(locations, () -> (offer[0] = hitchhikerApp.updateWithLocation(waiting)) != null);
        // dropped at their destination; the ride's 10 km at 0.25 a km for 2 seats
        Driver driver = offer[0].getDriver();
        assertEquals(45190000, driver.getDropOffPosition().getLatitudeE6());
        assertTrue(driver.isCostSharing());
        // Worked price: pick-up near latitude 45.101, drop-off at 45.19, 0.089 degrees of latitude
        // or about 9.9 km; 9.9 × 0.25 × 2 ≈ 4.95, inside the 0.3 tolerance around 5.0.
        assertEquals(5.0f, driver.getCost(), 0.3f);
        // Accepting moves the ride screen from its waiting panel to its confirm panel.
        hitchhikerApp.sendPositiveAnswer();
        waitFor(locations, () -> screen.findViewById(R.id.car_confirmHitchhikerAnswerLinearLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.car_waitingHitchhikerAnswerLinearLayout).getVisibility());
        screen.findViewById(R.id.cancelAftherConfirmTakeHitchhiker_PhoneButton).performClick();
        // shadowOf(screen) reads the screen's own started-activity queue, where the dial intent
        // went.
        assertEquals("tel:0611223344", shadowOf(screen).getNextStartedActivity().getDataString());

        screen.findViewById(R.id.cancelAftherConfirmTakeHitchhiker_start_route_Button).performClick();
        waitFor(locations, () -> screen.findViewById(R.id.car_start_route_with_hitchhikerLinearLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.car_confirmHitchhikerAnswerLinearLayout).getVisibility());

        screen.findViewById(R.id.car_start_route_with_hitchhiker_stop_route_TextView).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.car_start_route_with_hitchhikerLinearLayout).getVisibility());
        // the hitchhiker is told the driver withdrew
        waitFor(locations, () -> (offer[0] = hitchhikerApp.updateWithLocation(waiting)) != null && String.valueOf(offer[0].getState()).equals("REFUSE"));
        // The service was built by hand, so the test stops it itself.
        service.stop(null);
    }
}
