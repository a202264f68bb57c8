package com.syranix.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.hitchhiker.car.Hitchhiker;
import com.syranix.free.util.GeoPoint;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarRideHitchhikerActivityTest {
    @Test
    public void takingTheHitchhikerOffersTheRideAtThePriceOfItsLength() throws Exception {
        Hitchhiker hitchhiker = new Hitchhiker(RuntimeEnvironment.getApplication().getResources(), null, new JSONObject().put("Id", 7)
                .put("Position", new GeoPoint(43300000, 5400000).toJson()).put("Destination", new GeoPoint(43400000, 5400000).toJson())
                .put("MinimumDistanceGain", 100).put("MinimumRelativeGain", 0.1).put("SeatNbr", 2));
        hitchhiker.setHitchhikerPosition(new ExtendedGeoPoint(1000, 0, new GeoPoint(43300000, 5400000)));
        hitchhiker.setDriverPosition(new ExtendedGeoPoint(11000, 0, new GeoPoint(43400000, 5400000)), 0);
        RouteService service = Robolectric.buildService(RouteService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RouteService.class), service.onBind(null));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CarRideHitchhikerActivity.class)
                .putExtra("Hitchhiker", hitchhiker).putExtra("DriverProfil", new DriverProfil(2000, 0.25, 3, false));
        CarRideHitchhikerActivity screen = Robolectric.buildActivity(CarRideHitchhikerActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Passenger", ((TextView) screen.findViewById(R.id.car_ride_hitchhiker_activity_userNameTextView)).getText().toString());
        screen.findViewById(R.id.car_ride_hitchhiker_activity_take_Button).performClick();
        // 10 km at 0.25 a km for 2 seats
        assertEquals(7, ((Hitchhiker) service.runner.last[0]).getId());
        assertEquals(true, service.runner.last[1]);
        assertEquals(5.0f, (Float) service.runner.last[2], 0.001);
        assertTrue(screen.isFinishing());
    }
}
