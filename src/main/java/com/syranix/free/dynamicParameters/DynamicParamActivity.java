/*
 * Presents the dynamic ride-sharing parameters: a driver detour slider, a rider closing-distance
 * slider, a taxi switch, an activity-recognition switch and, when no vehicle is preset, rider/car
 * tabs. onCreate reads every value from the launching intent's extras into package-private fields,
 * then the setup methods build each control from those fields. The listener classes in this
 * package write back into the same fields and call returnResult, which republishes all values as
 * the activity result after each change.
 */
package com.syranix.free.dynamicParameters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.autoStart.activity.Switch;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.database.TransportMode;

public class DynamicParamActivity extends Activity {

    /*
     * Hitchhiker parameters
     */
    private static int carDetourBase = 400;
    /**
     * With carDetourBase, bounds the detour slider: 400 plus 100 per step, up to 4000, which is 36
     * steps.
     */
    private static int carDetourMax = 4000;
    /**
     * Closing slider bounds; closingMid is the value at the slider's midpoint.
     */
    private static int closingMin = 400;
    private static int closingMax = 50000;
    private static int closingMid = 5000;
    /*
     * States
     */

    int index;
    /**
     * Null means no preset vehicle; setupVehicleTabs then shows the tabs and sets it to
     * Pedestrian.
     */
    TransportMode vehicleMode;
    boolean driverTaxiMode;
    /**
     * Held as a double because it travels as a double extra; the slider sets it to 400 + 100 ×
     * progress.
     */
    double driverDetourThreshold;
    boolean activityRecognition;
    /**
     * Set by the closing slider, not the detour slider, and returned under the
     * RiderDetourThreshold key.
     */
    int riderDetourThreshold;

    Switch taxiSwitch;

    /**
     * Called after every control change; packs the current fields into a fresh intent so the
     * result reflects the latest state. vehicleMode is not among the extras, while index is echoed
     * back unchanged.
     */
    final void returnResult() {
        Intent result = new Intent();
        result.putExtra("Index", index);
        result.putExtra("DriverTaxiMode", driverTaxiMode);
        result.putExtra("DriverDetourThreshold", driverDetourThreshold);
        result.putExtra("RiderDetourThreshold", riderDetourThreshold);
        result.putExtra("ActivityRecognition", activityRecognition);
        setResult(RESULT_OK, result);
        // Opened from the driving-detection notification, nothing receives the result.
        if (getCallingActivity() == null) {
            DynamicParamPrefs.saveFromIntent(this, result);
        }
    }

    /****************************************************************************************************
     * Closing
     * **************************************************************************************************/

    // The slider is split in two linear halves: 0-50 maps to closingMin..closingMid, 50-100 to closingMid..closingMax.
    final void updateClosingLabel(int progress) {
        TextView valueLabel = (TextView) findViewById(R.id.parameters_pedestrian_absolute_closing_TextView);
        if (progress > 50) {
            // Example: progress 75 gives 25 × 45000 / 50 + 5000 = 27500; progress 100 gives 50000.
            riderDetourThreshold = (progress - 50) * (closingMax - closingMid) / 50 + closingMid;
        } else {
            // Example: progress 25 gives 4600 × 25 / 50 + 400 = 2700; progress 0 gives 400 and 50
            // gives 5000.
            riderDetourThreshold = (closingMid - closingMin) * progress / 50 + closingMin;
        }

        valueLabel.setText(DisplayUtils.formatDistanceShort(this, riderDetourThreshold));
    }

    public void setupClosingSeekBar() {
        SeekBar closingSeekBar = (SeekBar) findViewById(R.id.parameters_pedestrian_absolute_closing_SeekBar);

        int progress;
        // Inverts updateClosingLabel with integer division, so values round down: the default 2000
        // becomes progress 50 × 1600 / 4600 = 17, which updateClosingLabel then turns back into
        // 1964.
        if (riderDetourThreshold > closingMid) {
            progress = 50 * (riderDetourThreshold - closingMid) / (closingMax - closingMid) + 50;
        } else {
            progress = 50 * (riderDetourThreshold - closingMin) / (closingMid - closingMin);
        }
        closingSeekBar.setMax(100);
        // setProgress runs before the listener is attached, so no result is published during
        // setup; the label call below then sets riderDetourThreshold to the slider's rounded
        // value.
        closingSeekBar.setProgress(progress);
        closingSeekBar.setKeyProgressIncrement(100);
        closingSeekBar.setOnSeekBarChangeListener(new ClosingSeekListener(this));
        updateClosingLabel(progress);
    }

    /****************************************************************************************************
     * Activity Detection
     * **************************************************************************************************/

    final void toggleRecognitionViews(View recognitionNoText, View recognitionYesText) {
        if (activityRecognition) {
            recognitionNoText.setVisibility(View.GONE);
            recognitionYesText.setVisibility(View.VISIBLE);
        } else {
            recognitionNoText.setVisibility(View.VISIBLE);
            recognitionYesText.setVisibility(View.GONE);
        }
    }

    private void setupRecognitionSwitch() {
        final View recognitionNoTextView = findViewById(R.id.recognition_activity_Switch_noTextView);
        final View recognitionYesTextView = findViewById(R.id.recognition_activity_yesTextView);
        Switch recognitionSwitch = (Switch) findViewById(R.id.recognition_activity_Switch);
        // The checked state is set before the listener is attached, so restoring it does not
        // trigger returnResult.
        recognitionSwitch.setChecked(activityRecognition);
        recognitionSwitch.setOnCheckedChangeListener(
                new ActivityRecognitionListener(this, recognitionNoTextView, recognitionYesTextView));
        toggleRecognitionViews(recognitionNoTextView, recognitionYesTextView);
    }

    /****************************************************************************************************
     * TAXI
     * **************************************************************************************************/

    // The switch is checked when taxi mode is off.
    private void setupTaxiSwitch() {
        taxiSwitch = (Switch) findViewById(R.id.waiting_activity_select_vehicle_parameters_taxi_Switch);
        // Set before attaching TaxiModeListener, so restoring the state does not fire it.
        taxiSwitch.setChecked(!driverTaxiMode);
        taxiSwitch.setOnCheckedChangeListener(new TaxiModeListener(this));
    }

    /****************************************************************************************************
     * Detour
     * **************************************************************************************************/

    final void updateDetourLabel(int progress) {
        TextView valueLabel = (TextView) findViewById(R.id.parameters_car_detour_TextView);
        // Example: progress 16 gives 400 + 1600 = 2000, the default; progress 36 gives 4000.
        int detour = carDetourBase + 100 * progress;

        valueLabel.setText(DisplayUtils.formatDistanceShort(this, detour));
        driverDetourThreshold = detour;

    }

    private void setupDetourSeekBar() {
        SeekBar detourSeekBar = (SeekBar) findViewById(R.id.parameters_car_detour_SeekBar);
        detourSeekBar.setOnSeekBarChangeListener(new DetourSeekListener(this));
        // The int cast applies before the division, so the threshold is floored to a 100 step:
        // 2000 gives 16 and 2050 also gives 16.
        int progress = (int) (driverDetourThreshold - carDetourBase) / 100;
        // The listener is already attached, so this setProgress can run updateDetourLabel and
        // returnResult before setup ends.
        detourSeekBar.setProgress(progress);
        detourSeekBar.setKeyProgressIncrement(100);
        // (4000 - 400) / 100 = 36 steps.
        detourSeekBar.setMax((carDetourMax - carDetourBase) / 100);
        updateDetourLabel(progress);
    }

    /****************************************************************************************************
     * Tabs
     * **************************************************************************************************/

    private void setupVehicleTabs() {
        View tabView = findViewById(R.id.param_tab_LinearLayout);
        View riderTabView = findViewById(R.id.rider_param_tab_ImageView);
        final View riderContentView = findViewById(R.id.rider_param_tab_content_LinearLayout);
        View carTabView = findViewById(R.id.car_param_tab_ImageView);
        final View carContentView = findViewById(R.id.car_param_tab_content_LinearLayout);
        View autoDetectionRoute = findViewById(R.id.auto_detection_route);

        // A preset vehicle hides the tabs and the auto-detection route and shows only the matching
        // panel.
        if (vehicleMode != null) {
            tabView.setVisibility(View.GONE);
            autoDetectionRoute.setVisibility(View.GONE);
            if (vehicleMode.equals(TransportMode.Car)) {
                carContentView.setVisibility(View.VISIBLE);
                riderContentView.setVisibility(View.GONE);
            } else {
                carContentView.setVisibility(View.GONE);
                riderContentView.setVisibility(View.VISIBLE);
            }
        } else {
            autoDetectionRoute.setVisibility(View.VISIBLE);

            tabView.setVisibility(View.VISIBLE);

            final int selectedColor = Color.rgb(0xff, 0xbb, 0x33);
            final int defaultColor = Color.rgb(0x44, 0x44, 0x44);
            riderTabView.setBackgroundColor(selectedColor);
            carTabView.setBackgroundColor(defaultColor);

            riderTabView.setOnClickListener(
                    new PedestrianTabClickListener(this, riderContentView, carContentView, riderTabView, selectedColor,
                            carTabView, defaultColor));

            // The colours are passed in the opposite order from the pedestrian listener, so each
            // listener highlights its own tab when clicked.
            carTabView.setOnClickListener(new CarTabClickListener(this, riderContentView, carContentView, riderTabView,
                    defaultColor, carTabView, selectedColor));

            // Without a preset the screen starts on the rider panel; the click listeners call
            // equals on vehicleMode, so it must be non-null before any click.
            vehicleMode = TransportMode.Pedestrian;
            riderContentView.setVisibility(View.VISIBLE);
            carContentView.setVisibility(View.GONE);
            riderTabView.setBackgroundColor(selectedColor);
            carTabView.setBackgroundColor(defaultColor);
        }
    }

    /****************************************************************************************************
     * onCreate
     * **************************************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.param_ridesharing_dynamic);

        // The launching intent must carry extras; DynamicParamPrefs.createIntent always adds some.
        index = getIntent().getExtras().getInt("Index", 0);

        riderDetourThreshold = getIntent().getExtras().getInt("RiderDetourThreshold", 2000);
        driverDetourThreshold = getIntent().getExtras().getDouble("DriverDetourThreshold",
                2000);
        driverTaxiMode = getIntent().getExtras().getBoolean("DriverTaxiMode", false);

        activityRecognition = getIntent().getExtras().getBoolean("ActivityRecognition", true);

        // Vehicle is an ordinal into TransportMode.values(); -1, the default when absent, leaves
        // the mode null so the tabs appear. createIntent never sets it.
        int vehicleIndex = getIntent().getExtras().getInt("Vehicle", -1);
        if (vehicleIndex != -1) {
            vehicleMode = TransportMode.values()[vehicleIndex];
        } else {
            vehicleMode = null;
        }

        // Setup runs after all fields are read because each control initialises itself from them.
        setupVehicleTabs();

        setupDetourSeekBar();

        setupClosingSeekBar();

        setupTaxiSwitch();

        setupRecognitionSwitch();
    }


}
