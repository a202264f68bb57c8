/*
 * Switches the parameter screen from the rider panel to the car panel when the car tab is clicked,
 * setting the activity's vehicle mode and recolouring both tabs.
 */
package com.syranix.free.dynamicParameters;

import android.view.View;

import com.syranix.free.database.TransportMode;

class CarTabClickListener implements View.OnClickListener {
    final DynamicParamActivity activity;
    private final View riderContentView;
    private final View carContentView;
    private final View riderTabView;
    private final int selectedColor;
    private final int defaultColor;
    private final View carTabView;

    CarTabClickListener(DynamicParamActivity activity, View riderContentView, View carContentView, View riderTabView, int selectedColor, View carTabView, int defaultColor) {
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

        // Acts only when the current mode is Pedestrian, so repeat clicks on the car tab do
        // nothing.
        if (activity.vehicleMode.equals(TransportMode.Pedestrian)) {
            activity.vehicleMode = TransportMode.Car;

            riderContentView.setVisibility(View.GONE);
            carContentView.setVisibility(View.VISIBLE);
            // The activity passes the two colours swapped, so selectedColor here holds its default
            // colour and the car tab receives the highlight.
            riderTabView.setBackgroundColor(selectedColor);
            carTabView.setBackgroundColor(defaultColor);
        }
    }
}
