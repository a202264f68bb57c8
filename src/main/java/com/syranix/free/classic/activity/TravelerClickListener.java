/*
 * Click listener that opens the user detail activity for one co-traveler, passing the traveler and
 * the adapter's seatLimit. It requests a result with the adapter's selectionId, so the adapter's
 * activity receives the answer.
 */
package com.syranix.free.classic.activity;

import android.content.Intent;
import android.view.View;

import com.syranix.free.classic.model.ExtendedCoTraveler;

class TravelerClickListener implements View.OnClickListener {

	final RideSharingUserAdapter adapter;

	private final ExtendedCoTraveler traveler;

	TravelerClickListener(RideSharingUserAdapter adapter, ExtendedCoTraveler traveler) {
		this.adapter = adapter;
		this.traveler = traveler;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity, PlanRideSharingUserActivity.class);
		// passes the ride sharing user info to the activity
		intent.putExtra("CoTraverler", traveler);
		intent.putExtra("AutoStartId", adapter.seatLimit);
		adapter.activity.startActivityForResult(intent, adapter.selectionId);
	}

}
