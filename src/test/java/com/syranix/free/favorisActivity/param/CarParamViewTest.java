/*
 * Checks that the car parameter panel hands back the price it opened with. A profile holding 0.6
 * is bound to an inflated layout, and the price bar's listener is fired at the bar's own progress
 * as a user touch. The profile's score must still read 0.6 within 0.01.
 */
package com.syranix.free.favorisActivity.param;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import com.syranix.free.R;
import com.syranix.free.customActivity.DriverProfil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarParamViewTest {
    @Test
    public void priceBarOpensWhereItGivesBackTheStoredPrice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View panel = activity.getLayoutInflater().inflate(R.layout.parameters_car, null);
        DriverProfil profile = new DriverProfil(0, 0.6, 2, false);
        // bind() has to run before the listener is fetched, because the shadow lookup below reads
        // the listener that binding installs on the bar.
        new CarParamView(panel, profile, null).bind();

        SeekBar bar = (SeekBar) panel.findViewById(R.id.parameters_car_price_SeekBar);
        // Touching the bar where it opened keeps the price (3.00 a distance unit, in the upper half of the bar).
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getProgress(), true);
        // The score is compared with a tolerance of 0.01, so a bar step that rounds the price
        // slightly still passes.
        assertEquals(0.6, profile.getScore(), 0.01);
    }
}
