/*
 * Checks the parameters screen in its two uses. Opened with DynamicParamPrefs.createIntent, it
 * shows the rider tab first, switches tabs on click, and reports the changed seek bars and
 * switches through its result intent. Opened from the intent that
 * CancelActivityRecognitionReceiver starts, it stores the changes so they can be read back through
 * ActivityRecognitionController and DynamicParamPrefs. It runs under the plain
 * RobolectricTestRunner, unlike the other tests here.
 */
package com.syranix.free.dynamicParameters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import com.syranix.free.R;
import com.syranix.free.autoStart.activity.Switch;
import com.syranix.free.autoStart.activityDetection.ActivityRecognitionController;
import com.syranix.free.autoStart.activityDetection.CancelActivityRecognitionReceiver;
import com.syranix.free.bitmap.DisplayUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamicParamActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The car tab's detour, the rider's closing distance, taxi mode and driving detection, handed back as changed. */
    @Test
    public void handsBackTheChangedThresholdsTaxiModeAndDetection() {
        Activity activity = Robolectric.buildActivity(DynamicParamActivity.class, DynamicParamPrefs.createIntent(context)).setup().get();
        // The rider tab is the one shown first; a click on the car tab's image swaps which content
        // is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rider_param_tab_content_LinearLayout).getVisibility());
        activity.findViewById(R.id.car_param_tab_ImageView).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.car_param_tab_content_LinearLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rider_param_tab_content_LinearLayout).getVisibility());

        ((SeekBar) activity.findViewById(R.id.parameters_car_detour_SeekBar)).setProgress(11);
        ((SeekBar) activity.findViewById(R.id.parameters_pedestrian_absolute_closing_SeekBar)).setProgress(75);
        ((Switch) activity.findViewById(R.id.waiting_activity_select_vehicle_parameters_taxi_Switch)).setChecked(false);
        ((Switch) activity.findViewById(R.id.recognition_activity_Switch)).setChecked(false);

        // Progress 11 on the detour bar must read as 1500 in the app's own short distance format
        // and come back as the 1500 DriverDetourThreshold double; progress 75 on the rider bar
        // comes back as 27500.
        assertEquals(DisplayUtils.formatDistanceShort(activity, 1500).toString(),
                ((TextView) activity.findViewById(R.id.parameters_car_detour_TextView)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recognition_activity_Switch_noTextView).getVisibility());
        // The result is already set from the value changes alone, with no finish in the test.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1500, result.getDoubleExtra("DriverDetourThreshold", 0), 0.1);
        assertEquals(27500, result.getIntExtra("RiderDetourThreshold", 0));
        // The taxi switch was unchecked and DriverTaxiMode is expected true, while the unchecked
        // detection switch shows its no label and sends ActivityRecognition false.
        assertTrue(result.getBooleanExtra("DriverTaxiMode", false));
        assertFalse(result.getBooleanExtra("ActivityRecognition", true));
    }

    /** Opened from the driving-detection notification, which waits for no result, each change is saved at once. */
    @Test
    public void openedFromTheDetectionNotificationSavesEachChange() {
        // The receiver starts the screen itself; the intent it started is taken from the
        // application's shadow and used to build the activity.
        new CancelActivityRecognitionReceiver().onReceive(context, new Intent());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(DynamicParamActivity.class, opened).setup().get();

        ((Switch) activity.findViewById(R.id.recognition_activity_Switch)).setChecked(false);
        ((Switch) activity.findViewById(R.id.waiting_activity_select_vehicle_parameters_taxi_Switch)).setChecked(false);

        // No result is read here: the switch changes must already be in storage.
        assertFalse(ActivityRecognitionController.isActive(context));
        assertTrue(DynamicParamPrefs.loadDriverProfile(context).isAvailable());
    }
}
