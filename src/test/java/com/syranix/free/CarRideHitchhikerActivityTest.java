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
import android.widget.TextView;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.customActivity.RideSession;
import com.syranix.free.database.PointName;
import com.syranix.free.database.TransportMode;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;
import com.syranix.free.hitchhiker.pedestrian.Driver;
import com.syranix.free.hitchhiker.pedestrian.DriverRequestService;
import com.syranix.free.hitchhiker.pedestrian.DriverResponse;
import com.syranix.free.util.GeoPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class CarRideHitchhikerActivityTest {
    static Location at(String provider, double lat, double lon) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Jobs 2, 5, 6 and 7: a taxi ride finds the hitchhiker waiting near it, opens its screen and offers the ride. */
    @Test
    public void aTaxiRideFindsAWaitingHitchhikerWhoseScreenOffersTheRide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(LocationManager.NETWORK_PROVIDER, 45.100, 4.800));
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LocationManager.GPS_PROVIDER, 45.100, 4.800));

        // the hitchhiker's app registers, waiting 150 m away, going 10 km north
        DriverRequestService hitchhikerApp = new DriverRequestService(app, null,
                new RideSession(new DriverProfil(0, 0, 0, false), new HitchhikerConfiguration(1000, 0.1f, 2), app), new GeoPoint(45190000, 4800000));
        Location waiting = at("gps", 45.101, 4.801);
        hitchhikerApp.updateWithLocation(waiting);

        RouteService service = Robolectric.buildService(RouteService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RouteService.class), service.onBind(null));
        service.createRide(app, app, TransportMode.Car, new PointName(new GeoPoint(45200000, 4800000), "North", ""), 0,
                new HitchhikerConfiguration(400, 0.75f, 1), new DriverProfil(2000, 0.25, 3, true), false, 0L, 0L, false, false);
        Intent details = null;
        for (int i = 0; i < 100 && details == null; i++) {
            Thread.sleep(100);
            shadowOf(locations).simulateLocation(at(LocationManager.NETWORK_PROVIDER, 45.100, 4.800));
            shadowOf(Looper.getMainLooper()).idle();
            details = shadowOf(app).getNextStartedActivity();
        }
        // the first fix is kept
        assertTrue(app.getSharedPreferences("Location", 0).getBoolean("LastLocationKnown", false));
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2));
        assertEquals(CarRideHitchhikerActivity.class.getName(), details.getComponent().getClassName());

        CarRideHitchhikerActivity screen = Robolectric.buildActivity(CarRideHitchhikerActivity.class, details).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.defaultUserName),
                ((TextView) screen.findViewById(R.id.car_ride_hitchhiker_activity_userNameTextView)).getText().toString());
        screen.findViewById(R.id.car_ride_hitchhiker_activity_take_Button).performClick();
        assertTrue(screen.isFinishing());

        DriverResponse offer = null;
        for (int i = 0; i < 50 && offer == null; i++) {
            Thread.sleep(100);
            offer = hitchhikerApp.updateWithLocation(waiting);
        }
        Driver driver = offer.getDriver();
        // dropped at their destination; the ride's 10 km at 0.25 a km for 2 seats
        assertEquals(45190000, driver.getDropOffPosition().getLatitudeE6());
        assertTrue(driver.isCostSharing());
        assertEquals(5.0f, driver.getCost(), 0.3f);
        service.stop(null);
    }
}
