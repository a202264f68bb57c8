/*
 * Background task that loads the avatar of every traveler in the adapter, then tells the adapter
 * its data changed so the rows redraw with the loaded images.
 */
package com.syranix.free.classic.activity;

import android.os.AsyncTask;

import com.syranix.free.classic.model.ExtendedCoTraveler;

import java.util.ArrayList;
import java.util.List;

class TravelerLoader extends AsyncTask<Void, Void, Void> {

	final RideSharingUserAdapter adapter;

	TravelerLoader(RideSharingUserAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Iterates a copy taken at the start, so the loop does not walk the adapter's own list.
		List<ExtendedCoTraveler> travelers = new ArrayList<>(adapter.travelers);
		for (ExtendedCoTraveler traveler : travelers) {
			traveler.getUserProfil().loadAvatar(adapter.activity.getResources(),
					adapter.userDataHelper);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		adapter.notifyDataSetChanged();
	}

}
