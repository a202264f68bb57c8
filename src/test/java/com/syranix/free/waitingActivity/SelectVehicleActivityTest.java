/*
 * Robolectric test of the vehicle choice screen, started for a pedestrian with a Paris destination
 * and SaveConfigAsDefault set. The user switches to car and sets the seat bar; while signed out,
 * choosing a delay opens a dialog and resets the departure to "now". Next opens PathRunnerActivity
 * as a car ride in taxi mode with TimeMode 0 and the same destination, saves the driver profile
 * and finishes the screen.
 */
package com.syranix.free.waitingActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.SeekBar;
import com.syranix.free.AppTestRunner;
import com.syranix.free.PathRunnerActivity;
import com.syranix.free.R;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.database.PointName;
import com.syranix.free.database.TransportMode;
import com.syranix.free.dynamicParameters.DynamicParamPrefs;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;
import com.syranix.free.util.GeoPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class SelectVehicleActivityTest {
    @Test
    public void carRideWithSeatsAndPriceStartsTheRideScreenAndADelayAsksToSignUp() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectVehicleActivity.class)
                .putExtra("Vehicle", TransportMode.Pedestrian.ordinal())
                .putExtra("PointName", new PointName(new GeoPoint(48856600, 2352200), "Paris", ""))
                .putExtra("DriverProfil", new DriverProfil(1000, 0.1, 1, true))
                .putExtra("HitchhikerConfiguration", new HitchhikerConfiguration(400, 0.75f, 1))
                .putExtra("SaveConfigAsDefault", true);
        SelectVehicleActivity screen = Robolectric.buildActivity(SelectVehicleActivity.class, start).setup().get();
        // Switches the screen from the pedestrian it was started with to car.
        screen.findViewById(R.id.waiting_activity_select_car_ImageView).performClick();
        ((SeekBar) screen.findViewById(R.id.waiting_activity_select_vehicle_parameters_car)
                .findViewById(R.id.parameters_car_seat_nbr_SeekBar)).setProgress(2);

        // signed out: a delay asks to sign up and goes back to "now"
        SeekBar delay = (SeekBar) screen.findViewById(R.id.waiting_activity_select_departure_time_SeekBar);
        // setProgress alone does not end a drag, so the stop-tracking call is made directly as if
        // the finger had been lifted.
        delay.setProgress(10);
        shadowOf(delay).getOnSeekBarChangeListener().onStopTrackingTouch(delay);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // The refused delay puts departureIndex back to 0, which reaches the ride as TimeMode 0.
        assertEquals(0, screen.departureIndex);

        screen.findViewById(R.id.waiting_activity_select_vehicle_next_TextView).performClick();
        Intent ride = shadowOf(screen).getNextStartedActivity();
        assertEquals(PathRunnerActivity.class.getName(), ride.getComponent().getClassName());
        assertEquals(TransportMode.Car.ordinal(), ride.getIntExtra("Vehicle", -1));
        assertTrue(ride.getBooleanExtra("TaxiMode", false));
        assertEquals(0, ride.getIntExtra("TimeMode", -1));
        assertEquals("Paris", ((PointName) ride.getParcelableExtra("Destination")).getName());
        // The seat bar set to 2 is saved as a trip count of 3 in the driver profile (it started at
        // 1).
        assertEquals(3, DynamicParamPrefs.loadDriverProfile(screen).getTripCount());
        assertTrue(screen.isFinishing());
    }
}
