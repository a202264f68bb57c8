/*
 * Switches the vehicle choice from car to pedestrian, mirroring CarClickListener. It updates
 * vehicleType, sets the two panels' visibility, and recolors the buttons.
 */
package com.syranix.free.waitingActivity;

import android.view.View;

import com.syranix.free.database.TransportMode;

class PedestrianClickListener implements View.OnClickListener {
	final SelectVehicleActivity activity;
	private final View pedestrianView;
	private final View carView;
	private final View pedestrianButton;
	private final View carButton; 
	private final int selectedColor;
	private final int unselectedColor;
	
	/**
	 * The parameters are pedestrianView, carView, pedestrianButton, selectedColor, carButton,
	 * unselectedColor, which is not the order CarClickListener uses.
	 */
	PedestrianClickListener(SelectVehicleActivity activity, View pedestrianView, View carView, View pedestrianButton, int selectedColor, View carButton, int unselectedColor) {
		this.activity = activity;
		this.pedestrianView = pedestrianView;
		this.carView = carView;
		this.pedestrianButton = pedestrianButton;
		this.selectedColor = selectedColor;
		this.carButton = carButton;
		this.unselectedColor = unselectedColor;
	}
	
	@Override
	public void onClick(View v) {
		// Acts only while car is selected, so a repeated tap changes nothing.
		if (activity.vehicleType.equals(TransportMode.Car)) {
			activity.vehicleType = TransportMode.Pedestrian;
			pedestrianView.setVisibility(View.VISIBLE);
			carView.setVisibility(View.GONE);
			pedestrianButton.setBackgroundColor(selectedColor);
			carButton.setBackgroundColor(unselectedColor);
		}
	}
}
