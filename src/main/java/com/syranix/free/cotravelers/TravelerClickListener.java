/*
 * Opens the co-traveler viewer for one row's profile, passing it under "UserInfo" with a "CanVote"
 * flag, and starts it for a result so the activity can apply any rating given.
 */
package com.syranix.free.cotravelers;

import android.content.Intent;
import android.view.View;

import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.cotravelers.viewer.CoTravelerViewer;

class TravelerClickListener implements View.OnClickListener {
	final CoTravelersAdapter adapter;
	private UserAndStatProfil travelerProfile;
	private int position;

	public TravelerClickListener(CoTravelersAdapter adapter,
			UserAndStatProfil travelerProfile, int position) {
		super();
		this.adapter = adapter;
		this.travelerProfile = travelerProfile;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent carsWriterActivityIntent = new Intent(adapter.activity,
				CoTravelerViewer.class);
		carsWriterActivityIntent.putExtra("UserInfo", travelerProfile);
		// CanVote is computed at click time from the adapter's current votableCount, so it follows
		// the latest count even for a row bound earlier.
		carsWriterActivityIntent.putExtra("CanVote", (position < adapter.votableCount));
		adapter.activity.startActivityForResult(carsWriterActivityIntent,
				CoTravelersAdapter.VOTE_REQUEST);
	}

}
