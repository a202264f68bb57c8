/*
 * Shows the signed-in user's co-travelers with their ratings and lets the user refresh the list or
 * clear their data. onCreate loads the stored profile and, only when it has an id and a profile,
 * starts an asynchronous load whose results arrive through showTravelers and fill the adapter.
 * Tapping a row opens a viewer for a result, and onActivityResult applies a returned rating to the
 * matching row. The same completeness check on userProfil gates the menu state, the clear-data
 * entry and the initial load, and ClearUserTask sets userProfil to null after a successful clear.
 */
package com.syranix.free.cotravelers;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.cotravelers.helper.CoTravelersFetcher;
import com.syranix.free.cotravelers.helper.CoTravelersListener;
import com.syranix.free.cotravelers.helper.CoTravelersLoader;
import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.signup.image.ImageLoader;

import java.util.List;

public class CoTravelersActivity extends android.support.v7.a.f implements CoTravelersListener {
	
	ListView listView;
	CoTravelersAdapter adapter;
	UserProfil userProfil;
	private ImageLoader signupSession;
	View explanationView;

	/**
	 * Chooses between two calls on the result of f() by whether the profile is complete (non-null,
	 * with an id and a profile); it runs on each resume and after a successful clear.
	 */
	final void updateMenuState() {
		if (userProfil == null || userProfil.getId() == null
				|| userProfil.getProfile() == null) {

			f().c();

		} else {

			f().b();

		}

	}

	/**
	 * Yes starts ClearUserTask through ClearDataConfirmListener; no only dismisses the dialog.
	 */
	private void showClearDataDialog() {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		dialog.setTitle(getResources().getString(  R.string.menu_co_travelers_clear_data_title));
		dialog.setMessage(getResources().getString( R.string.co_travelers_activity_clear_data_message));
		dialog.setPositiveButton(getResources().getString( R.string.remove_path_alertdialog_yes), new ClearDataConfirmListener(this));
		dialog.setNegativeButton( getResources().getString(R.string.remove_path_alertdialog_no),new ClearDataCancelListener(this));
		dialog.show();

	}

	final void clearUserData() {
		new ClearUserTask(this).execute();
	}
	
	@Override
	public void showTravelers(List<UserAndStatProfil> userAndStatProfile) {
		// An empty list shows the explanation view in place of rows; after a successful clear an
		// empty ArrayList arrives here.
		if (userAndStatProfile.isEmpty()) {
			explanationView.setVisibility(View.VISIBLE);
		} else {
			explanationView.setVisibility(View.GONE);
		}
		
		adapter.setItems(userAndStatProfile);
		// Every row is a co-traveler, so each one may be rated.
		adapter.setVotableCount(userAndStatProfile.size());
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 carries a rating; any other code, such as a cancelled viewer,
		// changes nothing. The first item whose profile id matches gets the rating added to its
		// stats; if none matches, the list stays as it was.
		if (requestCode == CoTravelersAdapter.VOTE_REQUEST) {
			if (resultCode == 100) {
				// Apply the rating given in the viewer to the matching traveler
				Long userId = data.getExtras().getLong("Id");
				float rating = data.getExtras().getFloat("Rating");
				for (UserAndStatProfil userAndStatProfil : adapter.getItems()) {
					if (userAndStatProfil.getProfile().getId().equals(userId)) {
						userAndStatProfil.getStats().addRating(rating);
						adapter.notifyDataSetChanged();
						break;
					}
				}
				
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.co_travelers_activity);

		// userID stays null without a stored profile, which makes the adapter hide every last-ride
		// line.
		userProfil = UserProfil.load(this);
		Long userID = null;
		if (userProfil != null) {
			userID = userProfil.getId();
		}
		TextView titleTv = (TextView) findViewById(R.id.textView1);
		// The title is uppercased with the locale from the current configuration.
		titleTv.setText(getResources().getString(
				R.string.co_travelers_activity_title).toUpperCase(
				getResources().getConfiguration().locale));

		listView = (ListView) findViewById(R.id.co_travelers_activity_listView);
		adapter = new CoTravelersAdapter(this, userID);
		listView.setAdapter(adapter);

		explanationView = findViewById(R.id.co_travelers_activity_explanation);
		
		// signupSession is assigned only in this branch, and the same object is later handed to
		// CoTravelersFetcher on refresh.
		if (userProfil != null && userProfil.getId() != null
				&& userProfil.getProfile() != null) {
			
			signupSession = new ImageLoader(this);
			CoTravelersLoader.loadAndNotify(signupSession, this, this);
			
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.cotraveler_menu, menu);

		MenuItem clearData = menu.findItem(R.id.menu_co_travelers_clear_data);
		// The clear-data entry is shown only for a complete profile.
		clearData.setVisible(userProfil != null && userProfil.getId() != null
				&& userProfil.getProfile() != null);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;

		switch (item.getItemId()) {

		case R.id.menu_co_travelers_clear_data:
			showClearDataDialog();
			break;

		case R.id.menu_co_travelers_refresh:
			// The progress bar is made visible before the fetch starts and is handed to
			// CoTravelersFetcher together with the user id.
			View updateProgressBar = findViewById(R.id.co_travelers_activity_update_progressBar);
			updateProgressBar.setVisibility(View.VISIBLE);
			CoTravelersFetcher.start(signupSession, this, this, userProfil.getId(), updateProgressBar);
			break;

		default:
			// Items not handled here go to the superclass, whose answer becomes the return value.
			consumed = super.onOptionsItemSelected(item);
			break;
		}

		return consumed;
	}

	@Override
	public void onResume() {
		// Menu state is recomputed from the current userProfil on every resume.
		updateMenuState();
		super.onResume();
	}

}
