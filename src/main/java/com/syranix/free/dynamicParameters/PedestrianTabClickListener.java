/*
 * Switches the parameter screen back to the rider panel when the pedestrian tab is clicked,
 * setting the activity's vehicle mode to Pedestrian and recolouring both tabs.
 */
package com.syranix.free.dynamicParameters;

import android.view.View;

import com.syranix.free.database.TransportMode;

class PedestrianTabClickListener implements View.OnClickListener {
    final DynamicParamActivity activity;
    private final View riderContentView;
    private final View carContentView;
    private final View riderTabView;
    private final int selectedColor;
    private final int defaultColor;
    private final View carTabView;

    PedestrianTabClickListener(DynamicParamActivity activity, View riderContentView, View carContentView, View riderTabView, int selectedColor, View carTabView, int defaultColor) {
        this.activity = activity;
        this.riderContentView = riderContentView;
        this.carContentView = carContentView;
        this.riderTabView = riderTabView;
        this.selectedColor = selectedColor;
        this.carTabView = carTabView;
        this.defaultColor = defaultColor;
    }

    @Override
    public void onClick(View button) {
        // Acts only when the mode is Car, so clicking the tab that is already active changes
        // nothing.
        if (activity.vehicleMode.equals(TransportMode.Car)) {
            activity.vehicleMode = TransportMode.Pedestrian;

            riderContentView.setVisibility(View.VISIBLE);
            carContentView.setVisibility(View.GONE);
            // The colours arrive in declared order here, so the rider tab gets the highlight and
            // the car tab the default colour.
            riderTabView.setBackgroundColor(selectedColor);
            carTabView.setBackgroundColor(defaultColor);
        }
    }
}
