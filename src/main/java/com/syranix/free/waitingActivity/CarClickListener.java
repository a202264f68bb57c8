/*
 * Switches the vehicle choice from pedestrian to car. It updates the activity's vehicleType, swaps
 * which of the two panels is visible, and recolors the two buttons.
 */
package com.syranix.free.waitingActivity;

import android.view.View;

import com.syranix.free.database.TransportMode;

class CarClickListener implements View.OnClickListener {
	final SelectVehicleActivity activity;
	private final View carView;
	private final View pedestrianView;
	private final View carButton;
	private final int selectedColor;
	private final View pedestrianButton;
	private final int unselectedColor;
	
	/**
	 * The argument order differs from PedestrianClickListener's constructor, so check each view
	 * and color at the call site.
	 */
	CarClickListener(SelectVehicleActivity activity, View carView, View pedestrianView, View carButton, int selectedColor, View pedestrianButton, int unselectedColor) {
		this.activity = activity;
		this.carView = carView;
		this.pedestrianView = pedestrianView;
		this.carButton = carButton;
		this.selectedColor = selectedColor;
		this.pedestrianButton = pedestrianButton;
		this.unselectedColor = unselectedColor;
	}
	
	@Override
	public void onClick(View v) {
		// Acts only while pedestrian is selected, so tapping car again when car is already chosen
		// does nothing.
		if (activity.vehicleType.equals(TransportMode.Pedestrian)) {
			activity.vehicleType = TransportMode.Car;
			carView.setVisibility(View.GONE);
			pedestrianView.setVisibility(View.VISIBLE);
			carButton.setBackgroundColor(selectedColor);
			pedestrianButton.setBackgroundColor(unselectedColor);
		}
	}
}
