/*
 * Drives a driver's CarManager against the hitchhiker backend over HTTP. The tests register
 * hitchhikers with Init calls, build a 100-point straight route northward, start tracking and
 * sleep in short steps until the manager's registry lists a match. The journey helper plays the
 * hitchhiker's app by polling CheckJourney, and answerPolls runs QuickUpdateRunnable directly so
 * the manager reads the answer without waiting for its schedule. One test checks the pickup and
 * drop-off of the match; the other checks that a refused hitchhiker is left out of the next
 * search.
 */
package com.syranix.free.hitchhiker.car;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.location.Location;
import com.syranix.free.AppTestRunner;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.customActivity.RideSession;
import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.path.kdtree.NearestPointFinder;
import java.util.ArrayList;
import java.util.List;
import com.syranix.free.util.GeoPoint;
import com.syranix.free.util.JsonUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class CarManagerTest {
    /**
     * Builds a network-provider Location at the given degrees; neither time nor accuracy is set.
     */
    static Location at(double lat, double lon) {
        Location location = new Location("network");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    static JSONObject post(String call, JSONObject request) throws Exception {
        // JSONObject.put returns the same object, so the caller's request itself gains the app
        // identifier before it is posted.
        return JsonUtils.postJson("https://backend.example/v1/hitchhiker/" + call, request.put("AppIdentifier", "YOUR_APP_IDENTIFIER"));
    }

    /** The journey the hitchhiker's app sees on its next poll, once its state is the given one. */
    static JSONObject journey(int id, GeoPoint position, String state) throws Exception {
        JSONObject journey = null;
        // At most 50 polls 100 ms apart, about 5 s; on timeout the last journey seen is returned
        // even if its state differs, or null if none came back.
        for (int i = 0; i < 50 && (journey == null || !journey.getString("State").equals(state)); i++) {
            Thread.sleep(100);
            journey = post("CheckJourney", new JSONObject().put("Id", id).put("Position", position.toJson())).optJSONObject("Journey");
        }
        return journey;
    }

    /** The next answer poll, taken now rather than 10 s later, until the state leaves waiting. */
    static void answerPolls(CarManager car) throws InterruptedException {
        // Bounded at 50 runs 100 ms apart, so if no answer arrives the state is still waiting
        // after about 5 s and the caller's assertion fails.
        for (int i = 0; i < 50 && car.state == CarState.Waiting_HITCHHIKER; i++) {
            Thread.sleep(100);
            new QuickUpdateRunnable(car).run();
        }
    }

    @Test
    public void driverOnARouteFindsTheHitchhikerWaitingAheadBesideIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a route going north from 44N 6E, a point every 0.001 degree (111 m), 10 s apart
        List<ExtendedGeoPoint> route = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            // Point i sits at latitude 44000000 + i * 1000 in E6 units, so point 10 is at
            // 44010000, the latitude the registered hitchhiker shares.
            route.add(new ExtendedGeoPoint(i * 111.2f, i * 10000L, 44000000 + i * 1000, 6000000));
        }
        // The hitchhiker stands 600 E6 units east of route point 10, about 48 m at 44N, and heads
        // to 1300 units east of point 40, about 104 m off the route.
        post("Init", new JSONObject().put("Position", new GeoPoint(44010000, 6000600).toJson())
                .put("Destination", new GeoPoint(44040000, 6001300).toJson())
                .put("MinimumDistanceGain", 100).put("MinimumRelativeGain", 0.1).put("SeatNbr", 1));
        Location here = at(44.0, 6.0);
        DriverProfil profile = new DriverProfil(2000, 0.2, 3, false);
        CarManager car = new CarManager(null, new RideSession(profile, new HitchhikerConfiguration(1000, 0.5f, 1), app), null, app, here, app,
                new NearestPointFinder(route), false);
        car.updateLocation(here);
        car.startTracking();
        // Up to about 5 s for the tracking search to fill the registry; get(0) below throws if
        // nothing arrived.
        for (int i = 0; i < 50 && !car.registry.hasHitchhikers(); i++) {
            Thread.sleep(100);
        }
        Hitchhiker hitchhiker = car.registry.getHitchhikers().get(0);
        // picked up on the route beside them, dropped at their destination
        assertEquals(route.get(10), hitchhiker.getHitchhikerPosition());
        // Only the drop-off latitude is compared, against the destination's 44040000.
        assertEquals(44040000, hitchhiker.getDriverPosition().getLatitudeE6());
        car.stop(null);
    }

    @Test
    public void afterARefusalTheDriverSearchesAgainWithoutTheRefusingHitchhiker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ExtendedGeoPoint> route = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            route.add(new ExtendedGeoPoint(i * 111.2f, i * 10000L, 46000000 + i * 1000, 7000000));
        }
        // The Init reply's Id is kept so this hitchhiker's journey can be polled and answered by
        // that Id.
        int refusing = post("Init", new JSONObject().put("Position", new GeoPoint(46010000, 7000600).toJson())
                .put("Destination", new GeoPoint(46040000, 7001300).toJson())
                .put("MinimumDistanceGain", 100).put("MinimumRelativeGain", 0.1).put("SeatNbr", 1)).getInt("Id");
        Location here = at(46.0, 7.0);
        CarManager car = new CarManager(null, new RideSession(new DriverProfil(2000, 0.2, 3, false), new HitchhikerConfiguration(1000, 0.5f, 1), app),
                null, app, here, app, new NearestPointFinder(route), false);
        car.updateLocation(here);
        car.startTracking();
        for (int i = 0; i < 50 && !car.registry.hasHitchhikers(); i++) {
            Thread.sleep(100);
        }
        // The offer is sent first, and the hitchhiker side waits until its journey shows
        // Waiting_Hitchhiker_Answer, so the refusal below answers an offer that exists.
        car.waitForHitchhiker(car.registry.getHitchhikers().get(0), false, 0);
        journey(refusing, new GeoPoint(46010000, 7000600), "Waiting_Hitchhiker_Answer");
        // The refusal is posted as an order for that journey; answerPolls then makes the manager
        // read it at once.
        post("Order", new JSONObject().put("Id", refusing).put("JourneyState", "Hitchhiker_negative_answer"));
        answerPolls(car);
        assertEquals(CarState.HITCHHIKER_REFUSE, car.state);

        // dismissing the refused panel
        car.cancel();
        // A second hitchhiker registers 10000 E6 units further north, beside route point 20, after
        // the refused panel was dismissed.
        int other = post("Init", new JSONObject().put("Position", new GeoPoint(46020000, 7000600).toJson())
                .put("Destination", new GeoPoint(46050000, 7001300).toJson())
                .put("MinimumDistanceGain", 100).put("MinimumRelativeGain", 0.1).put("SeatNbr", 1)).getInt("Id");
        for (int i = 0; i < 50 && !car.registry.hasHitchhikers(); i++) {
            Thread.sleep(100);
        }
        // The refused hitchhiker was never withdrawn, so a single entry carrying the new Id shows
        // it is left out of the new search.
        assertEquals(1, car.registry.getHitchhikers().size());
        assertEquals(other, car.registry.getHitchhikers().get(0).getId());
        car.stop(null);
    }
}
