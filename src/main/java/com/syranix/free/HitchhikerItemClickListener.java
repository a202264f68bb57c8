package com.syranix.free;

import android.content.Intent;
import android.view.View;

import com.syranix.free.hitchhiker.car.Hitchhiker;

/**
 * Allow to open the car ride screen when an item of the navigation bar of hitchhikers is clicked
 */
class HitchhikerItemClickListener implements View.OnClickListener {

	/**
	 * Adapter creating the navigation bar
	 */
	final HitchhikerAdapter adapter;

	/**
	 * included hitchhiker
	 */
	private Hitchhiker hitchhiker;
	
	/**
	 * Constructor
	 * 
	 * @param adapter Adapter creating the navigation bar
	 * @param hitchhiker associated hitchhiker
	 */
	public HitchhikerItemClickListener(HitchhikerAdapter adapter, Hitchhiker hitchhiker) {
		this.adapter = adapter;
		this.hitchhiker = hitchhiker;
	}

	@Override
	public void onClick(View v) {
		// Both extras go through the intent, so Hitchhiker and DriverProfil must be Parcelable or
		// Serializable. The receiving activity has to read them under these same keys.
		Intent intent = new Intent(adapter.activity, CarRideHitchhikerActivity.class);
		intent.putExtra("Hitchhiker", hitchhiker);
		intent.putExtra("DriverProfil", adapter.driverProfil);

		// Now start the activity
		this.adapter.activity.startActivity(intent);
	}
}
