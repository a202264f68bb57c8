/*
 * Builds a Driver from an offer JSON that carries a certified identity and no cost sharing, binds
 * a RouteService instance so DriverActivity can connect, and opens the activity with the driver
 * and positions as extras. The assertions check that the certified badge is visible and that the
 * name, age and town come from the certificate block rather than from the social profile's full
 * name. They also check that the cost line reads as cost sharing with the localized no.
 */
package com.syranix.free.hitchhiker.pedestrian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.syranix.free.AppTestRunner;
import com.syranix.free.R;
import com.syranix.free.RouteService;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.util.GeoPoint;
import org.brickred.socialauth.Profile;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class DriverActivityTest {
    /** A certified driver is shown by the certificate (name, age, town), and a ride without cost sharing as such. */
    @Test
    public void certifiedDriverShownByTheCertificateAndNoCostSharing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Profile profile = new Profile();
        profile.setFullName("Marie C.");
        // IsRegistered is added to the user profile's JSON after toJson, and the certificate is a
        // separate object with its own name, town and birthday.
        JSONObject offer = new JSONObject().put("CostSharing", false).put("Cost", 0).put("PriceByKm", 0)
                .put("MeetingPoint", new GeoPoint(45750000, 4850000).toJson()).put("DropOffPosition", new GeoPoint(45760000, 4850000).toJson())
                .put("DurationWithHicthhiker", 60000).put("DriverUserProfil", new UserProfil(3L, profile, "facebook", null, null).toJson().put("IsRegistered", true))
                .put("DriverCertificate", new JSONObject().put("isCertified", true).put("id", 9).put("certificateName", "ID")
                        .put("name", "Marie Curie").put("city", "Lyon").put("birthday", "1990-01-01"));
        Driver driver = new Driver(app.getResources(), null, offer);
        // Robolectric answers the activity's bindService for RouteService with this instance's
        // binder, so the connection has a service to reach.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RouteService.class),
                Robolectric.buildService(RouteService.class).create().get().onBind(null));
        // Positions travel as E6 integers in separate lat and lon extras.
        Intent start = new Intent(app, DriverActivity.class).putExtra("Driver", driver)
                .putExtra("CurrentPosition_lat", 45750000).putExtra("CurrentPosition_lon", 4850000)
                .putExtra("DestinationLat", 45800000).putExtra("DestinationLon", 4900000);
        DriverActivity screen = Robolectric.buildActivity(DriverActivity.class, start).setup().get();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.driver_activity_usercertified).getVisibility());
        // The certificate's full name is expected, not the shorter full name set on the social
        // profile.
        assertEquals("Marie Curie", text(screen, R.id.driver_activity_userNameTextView));
        // The age is taken from the certificate's own getAge() rather than a fixed number, since a
        // birthday-based age changes with the current date.
        assertEquals(driver.getCertificate().getAge() + " " + screen.getString(R.string.years), text(screen, R.id.driver_activity_user_old_TextView));
        // The town follows the localized from string and a single space.
        assertEquals(screen.getString(R.string.from) + " Lyon", text(screen, R.id.driver_activity_user_city_TextView));
        // The cost line is the cost sharing label, a space, then the localized no.
        assertEquals(screen.getString(R.string.car_hicthhiker_carpool_cost_sharing) + " " + screen.getString(R.string.no),
                text(screen, R.id.driver_activity_costTextView));
    }

    private static String text(DriverActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
