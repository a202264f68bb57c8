/*
 * Screen where the user picks walking or driving, fills in that mode's parameters and chooses a
 * departure delay before continuing. onCreate reads the starting mode, point name, driver profile,
 * hitchhiker configuration and save-as-default flag from the launching intent. It then binds the
 * car and pedestrian parameter panels to those objects and wires the mode buttons, the seek bar
 * and the next button. The listener classes receive this activity and can reach its
 * package-visible fields, such as vehicleType and departureIndex. onActivityResult handles a
 * single request code by starting social sign-in with the provider chosen there.
 */
package com.syranix.free.waitingActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.database.PointName;
import com.syranix.free.database.TransportMode;
import com.syranix.free.favorisActivity.param.CarParamView;
import com.syranix.free.favorisActivity.param.PedestrianParamView;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;
import com.syranix.free.signup.signUp.SocialAuthCallback;

public class SelectVehicleActivity extends FragmentActivity {

    /**
     * Package-private so the listener classes in this package can read the selection; all are
     * filled from the launching intent in onCreate.
     */
    PointName pointName;
    DriverProfil driverProfil;
    HitchhikerConfiguration hitchhikerConfiguration;
    TransportMode vehicleType;
    boolean saveAsDefault;

    //Define the departure time by using an Index
    int departureIndex = 0;

    /**
     * Index 0 shows the immediate-departure text; any other index counts minutes, e.g. 5 becomes 5
     * * 60000 = 300000 ms for DisplayUtils.formatDuration.
     */
    private String formatDepartureTime(int index) {
        if (index == 0)
            return getResources().getString(R.string.immediate_departure);
        else {
            int SECOND = 1000;
            int MINUTE = 60 * SECOND;
            return DisplayUtils.formatDuration(getResources(), index * 1 * MINUTE);
        }
    }

    private void setupSeekBar() {
        SeekBar selectDepartureTime = (SeekBar) findViewById(R.id.waiting_activity_select_departure_time_SeekBar);
        selectDepartureTime.setMax(30);
        selectDepartureTime.setProgress(0);
        selectDepartureTime.setKeyProgressIncrement(1);

        //Set and apply the listener
        selectDepartureTime.setOnSeekBarChangeListener(new TimeSeekBarListener(this, selectDepartureTime));
        // Shows the label for the current departureIndex, 0 (immediate departure), before any seek
        // bar change.
        updateDepartureLabel();
    }

    //Update label with the departure time
    final void updateDepartureLabel() {
        TextView selectDepartureTime = (TextView) findViewById(R.id.waiting_activity_select_departure_time_TextView);
        selectDepartureTime.setText(formatDepartureTime(departureIndex));
    }

    private void setupVehicleButtons() {
        View pedestrianView = findViewById(R.id.waiting_activity_select_pedestrian_ImageView);
        View pedestrianParametersView = findViewById(R.id.waiting_activity_select_vehicle_parameters_pedestrian);
        View carView = findViewById(R.id.waiting_activity_select_car_ImageView);
        View carParametersView = findViewById(R.id.waiting_activity_select_vehicle_parameters_car);

        // Amber marks the selected mode and dark grey the other; each click listener gets the
        // colors paired so that its own view receives amber.
        int selectColor = Color.rgb(0xFF, 0xBB, 0x33);
        int deselectColor = Color.rgb(0x44, 0x44, 0x44);

        // These colors assume pedestrian; the branch below overrides them for the mode read from
        // the intent.
        pedestrianView.setBackgroundColor(selectColor);
        carView.setBackgroundColor(deselectColor);

        pedestrianView.setOnClickListener(new PedestrianClickListener(this, pedestrianParametersView, carParametersView, pedestrianView,
                selectColor, carView, deselectColor));
        carView.setOnClickListener(new CarClickListener(this, pedestrianParametersView, carParametersView, pedestrianView, deselectColor,
                carView, selectColor));

        // vehicleType must already be set, which is why onCreate reads it before calling this; any
        // mode other than Pedestrian shows the car panel.
        if (vehicleType.equals(TransportMode.Pedestrian)) {
            pedestrianParametersView.setVisibility(View.VISIBLE);
            carParametersView.setVisibility(View.GONE);

            pedestrianView.setBackgroundColor(selectColor);
            carView.setBackgroundColor(deselectColor);
        } else {
            pedestrianParametersView.setVisibility(View.GONE);
            carParametersView.setVisibility(View.VISIBLE);

            pedestrianView.setBackgroundColor(deselectColor);
            carView.setBackgroundColor(selectColor);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1200 with result 100 is handled; the provider index defaults to -1, so a
        // missing extra skips authorization.
        if (requestCode == 1200) {
            if (resultCode == 100) {
                int providerIndex = data.getIntExtra("ProviderIndex", -1);
                if (providerIndex >= 0)
                    SocialAuthCallback.startAuthorization(this, new SignUpCallbackListener(), providerIndex);
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waiting_activity_select_vehicle);

        // The extra holds a TransportMode ordinal, defaulting to Pedestrian; the intent must carry
        // extras and an ordinal within TransportMode.values(), or this line throws.
        vehicleType = TransportMode.values()[getIntent().getExtras().getInt("Vehicle", TransportMode.Pedestrian.ordinal())];

        // Depends only on vehicleType, so it can run before the parcelable extras are read.
        setupVehicleButtons();

        pointName = getIntent().getParcelableExtra("PointName");

        driverProfil = getIntent().getParcelableExtra("DriverProfil");
        hitchhikerConfiguration = getIntent().getParcelableExtra("HitchhikerConfiguration");
        saveAsDefault = getIntent().getBooleanExtra("SaveConfigAsDefault", false);

        View carParametersView = findViewById(R.id.waiting_activity_select_vehicle_parameters_car);
        // Both panels are bound whatever the selected mode is; visibility alone decides which one
        // the user sees.
        CarParamView carParamView = new CarParamView(carParametersView, driverProfil, null);
        carParamView.bind();

        View pedestrianParametersView = findViewById(R.id.waiting_activity_select_vehicle_parameters_pedestrian);
        PedestrianParamView pedestrianParamView = new PedestrianParamView(pedestrianParametersView, hitchhikerConfiguration, null);
        pedestrianParamView.bind();

        setupSeekBar();

        TextView nextTextView = (TextView) findViewById(R.id.waiting_activity_select_vehicle_next_TextView);
        // Upper-cased with the configuration's locale so the case rules follow the user's
        // language.
        nextTextView.setText(getResources().getString(R.string.wainting_activity_next).toUpperCase(getResources().getConfiguration().locale));
        // The listener receives the activity itself, so it reads the selection state when the user
        // taps next.
        nextTextView.setOnClickListener(new StartRouteClickListener(this));
    }
}
