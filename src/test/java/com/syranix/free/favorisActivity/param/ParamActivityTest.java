/*
 * Opens the two per-path parameter screens with a path id and current settings as extras, moves
 * their seek bars, then reads the result code and result intent the activity set. The car screen
 * must echo the path id and return a driver profile whose seat count and price follow the bars
 * while untouched fields pass through. The pedestrian screen must return a hitchhiker
 * configuration with the new seat count. No button is pressed, so the result has to be set as the
 * bars move.
 */
package com.syranix.free.favorisActivity.param;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;
import com.syranix.free.R;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParamActivityTest {
    /** The per-path car editor hands back the path's driver profile with the new seats and price. */
    @Test
    public void carEditorReturnsChangedProfileForThePath() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarParamActivity.class)
                .putExtra("PathId", 12000L).putExtra("DriverProfil", new DriverProfil(2000, 0.1, 2, false));
        Activity activity = Robolectric.buildActivity(CarParamActivity.class, intent).setup().get();
        // The seat label opens on the profile's own count of 2.
        assertEquals("2", ((TextView) activity.findViewById(R.id.parameters_car_seat_nbr_TextView)).getText().toString());

        ((SeekBar) activity.findViewById(R.id.parameters_car_seat_nbr_SeekBar)).setProgress(3);
        ((SeekBar) activity.findViewById(R.id.parameters_car_price_SeekBar)).setProgress(200);

        assertEquals(101, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(12000L, result.getLongExtra("PathId", 0));
        DriverProfil profile = result.getParcelableExtra("DriverProfil");
        // Progress 3 comes back as 4 seats, and in the pedestrian test progress 2 gives 3, so the
        // expected count is one above the bar position.
        assertEquals(4, profile.getTripCount());
        assertTrue(profile.getScore() > 0.1);
        String priceText = ((TextView) activity.findViewById(R.id.parameters_car_price_TextView)).getText().toString();
        // The price label must start with the returned price to two decimals followed by a space,
        // so label and profile agree.
        assertTrue(priceText, priceText.startsWith(String.format("%.2f ", profile.getScore())));
        // The years value 2000 is not on any bar and must come back unchanged.
        assertEquals(2000, profile.getYears());
    }

    /** The per-path pedestrian editor hands back the path's configuration with the new seats. */
    @Test
    public void pedestrianEditorReturnsChangedSeats() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PedestrianParamActivity.class)
                .putExtra("PathId", 7L).putExtra("HitchhikerConfiguration", new HitchhikerConfiguration(2000, 0.75f, 1));
        Activity activity = Robolectric.buildActivity(PedestrianParamActivity.class, intent).setup().get();

        ((SeekBar) activity.findViewById(R.id.parameters_pedestrian_seat_nbr_SeekBar)).setProgress(2);

        assertEquals(101, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(7L, result.getLongExtra("PathId", 0));
        // The configuration is read from the result intent, not from the object passed in, so the
        // check proves it was sent back.
        assertEquals(3, ((HitchhikerConfiguration) result.getParcelableExtra("HitchhikerConfiguration")).getSeatNumber());
        assertEquals("3", ((TextView) activity.findViewById(R.id.parameters_pedestrian_seat_nbr_TextView)).getText().toString());
    }
}
