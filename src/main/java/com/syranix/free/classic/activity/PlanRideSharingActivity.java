/*
 * Manages ride-sharing for one auto-start passed by id: a search tab lists candidates and a
 * co-travelers tab lists current carpools, both fed by a RidePlanClient. onCreate loads the
 * auto-start and closes the activity if it is missing. It then builds one adapter per list and
 * calls loadRideList, which picks the tab and starts one initial search, guarded by listLoaded.
 * Background tasks report back through showSearchResults and updateCoTravelers. Posting a ride
 * needs a signed-up user. Results for request code 1200 carry the chosen sign-up provider, and
 * results for request code 1000 reload the lists.
 */
package com.syranix.free.classic.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.autoStart.activity.AutoStartDatabaseMgr;
import com.syranix.free.autoStart.activity.AutoStartSchedule;
import com.syranix.free.classic.RidePlanClient;
import com.syranix.free.database.TransportMode;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.signup.signUp.SocialAuthCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Allows to manage requests for ride-sharing.
 * These requests are done by an auto-start (passed in the intent).
 */
public class PlanRideSharingActivity extends android.support.v7.a.f {
	RidePlanClient rideSearcher;

	PlanMode currentTab = PlanMode.SEARCH;
	ListView resultsList;
	private RideSharingUserAdapter searchAdapter;
	private ListView coTravelersList;
	private RideSharingUserAdapter coTravelersAdapter;
	Menu menu;
	/**
	 * Set on the first loadRideList call, so the automatic search runs once per activity instance;
	 * it also hides the refresh item when the menu is built.
	 */
	boolean listLoaded = false;
	AutoStartSchedule autoStart;

	/**
	 * Last known co-travelers; updateCoTravelers passes the old and new lists to the client before
	 * replacing it, and setupPostRideButton checks whether it is empty.
	 */
	List coTravelers = new ArrayList();

	void switchTab(PlanMode tab) {
		currentTab = tab;

		// Shown here because loadRideList hides the tab bar when there are no co-travelers.
		findViewById(R.id.plan_ridesharing_tabs_LinearLayout).setVisibility(View.VISIBLE);

		// The selected tab's icon gets the orange background and the other one dark gray.
		int orange = Color.rgb(255, 187, 51);
		int darkGray = Color.rgb(68, 68, 68);
		if (currentTab.equals(PlanMode.SEARCH)) {
			findViewById(R.id.plan_ridesharing_tab_search_LinearLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.plan_ridesharing_tab_cotravelers_LinearLayout).setVisibility(View.GONE);

			//Update the label:
			findViewById(R.id.plan_ridesharing_tab_search_ImageView).setBackgroundColor(orange);
			findViewById(R.id.plan_ridesharing_tab_cotravelers_ImageView).setBackgroundColor(darkGray);
		} else {
			findViewById(R.id.plan_ridesharing_tab_search_LinearLayout).setVisibility(View.GONE);
			findViewById(R.id.plan_ridesharing_tab_cotravelers_LinearLayout).setVisibility(View.VISIBLE);

			//Update the label:
			findViewById(R.id.plan_ridesharing_tab_search_ImageView).setBackgroundColor(darkGray);
			findViewById(R.id.plan_ridesharing_tab_cotravelers_ImageView).setBackgroundColor(orange);
		}
	}

	void updateCoTravelers(List copassagers) {
		// Captured before the adapter changes, so the switch below fires only when the list goes
		// from empty to non-empty, not on every update.
		boolean hadContent = coTravelersAdapter.getCount() > 0;
		coTravelersAdapter.setTravelers(copassagers);
		coTravelersAdapter.notifyDataSetChanged();

		if (!hadContent && !copassagers.isEmpty()) {
			switchTab(PlanMode.COTRAVELERS);
		}

		// Must run before coTravelers is reassigned, since the client receives the previous list
		// alongside the new one.
		rideSearcher.syncCoTravelers(coTravelers, copassagers);
		coTravelers = copassagers;
	}

	void showSearchResults(List results) {
		findViewById(R.id.plan_ridesharing_search_waiting_LinearLayout).setVisibility(View.GONE);

		View container = findViewById(R.id.plan_ridesharing_search_no_result_LinearLayout);
		// Null and empty results both show the no-result panel; its message depends on whether the
		// user already has an active posted ride.
		if (results == null || results.isEmpty()) {
			resultsList.setVisibility(View.GONE);
			container.setVisibility(View.VISIBLE);

			boolean hasPostedRide = rideSearcher.hasActiveRide();
			TextView messageLabel = (TextView) findViewById(R.id.plan_ridesharing_search_no_result_message_TextView);
			if (hasPostedRide) {
				String message = getString(R.string.no_result_found_for_ridesharing_posted);
				messageLabel.setText(message);
			} else {
				String message = getString(R.string.no_result_found_for_ridesharing_no_post);
				messageLabel.setText(message);
			}
		} else {
			resultsList.setVisibility(View.VISIBLE);
			container.setVisibility(View.GONE);
			findViewById(R.id.plan_ridesharing_search_ListView).setVisibility(View.VISIBLE);

			List copassengersList = sortResults(results);
			searchAdapter.setTravelers(copassengersList);
			searchAdapter.notifyDataSetChanged();
		}	
	}

	private List sortResults(List results) {
		// Sorts a copy, so the caller's list keeps its order.
		List copassengersList = new ArrayList(results); 
		Collections.sort(copassengersList, new CoTravelerComparator(this));
		return copassengersList;
	}

	private void setupPostRideButton() {
		View searchButton = findViewById(R.id.plan_ridesharing_search_post_ride_TextView);
		View searchMessage = findViewById(R.id.plan_ridesharing_search_posted_ride_TextView);
		boolean hasPostedRide = rideSearcher.hasActiveRide(); 
		// The post button is hidden once a ride is posted.
		if (hasPostedRide) {
			searchButton.setVisibility(View.GONE);
		} else {
			searchButton.setVisibility(View.VISIBLE);
		}
		// The posted message shows only with a posted ride and an empty co-traveler list; e.g. a
		// posted ride with two co-travelers shows neither the button nor the message.
		if (hasPostedRide && coTravelers.isEmpty()) {
			searchMessage.setVisibility(View.VISIBLE);
		} else {
			searchMessage.setVisibility(View.GONE);
		}
		searchButton.setOnClickListener(new SearchClickListener(this));
	}		

	final void postRide() {
		View waitingLabel = findViewById(R.id.plan_ridesharing_post_waiting_LinearLayout);
		View postButton = findViewById(R.id.plan_ridesharing_search_post_ride_TextView);
		View postedLabel = findViewById(R.id.plan_ridesharing_search_posted_ride_TextView);		

		//if the user is not signup yet, display the signup dialog to make him signup
		Long userId = UserProfil.loadUserId(this);
		// No stored id means the user has not signed up; the dialog is shown and nothing is
		// posted.
		if (userId == null) {
			SignUpDialog.showSignUpDialog(this);
		} else {
			//User is already signup, post the ride
			ShowProgressRunnable showProgressRunnable = new ShowProgressRunnable(this, waitingLabel, postedLabel, postButton);
			// run is called directly, so it executes at once on the calling thread rather than on
			// a new one.
			showProgressRunnable.run();
		}
	}

	/*
	 * Initialisation of the cotravelers list
	 */
	private void loadRideList() {
		// Reloaded from the client on each call, replacing the list that updateCoTravelers syncs
		// against.
		coTravelers = rideSearcher.loadCoTravelers();
		if (coTravelers.isEmpty()) {
			findViewById(R.id.plan_ridesharing_tabs_LinearLayout).setVisibility(View.GONE);
			findViewById(R.id.plan_ridesharing_tab_search_LinearLayout).setVisibility(View.VISIBLE);	
			findViewById(R.id.plan_ridesharing_tab_cotravelers_LinearLayout).setVisibility(View.GONE);

			//Only search if the list is empty:
			if (!listLoaded) {
				listLoaded = true;
				// With no co-travelers the search tab alone is shown and a full SearchTask runs; a
				// non-empty list runs LoadCoTravelersTask through startSearch instead.
				refreshSearch();
			}
		} else {
			findViewById(R.id.plan_ridesharing_tabs_LinearLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.plan_ridesharing_tab_search_LinearLayout).setVisibility(View.GONE);
			findViewById(R.id.plan_ridesharing_tab_cotravelers_LinearLayout).setVisibility(View.VISIBLE);
			switchTab(PlanMode.COTRAVELERS);
			//Update the list:
			coTravelersAdapter.setTravelers(coTravelers);
			coTravelersAdapter.notifyDataSetChanged();

			if (!listLoaded) {
				listLoaded = true;
				startSearch();
			}
		}
		// Listeners are set again on each call and replace the previous ones.
		findViewById(R.id.plan_ridesharing_tab_search_ImageView).setOnClickListener(new SearchTabClickListener(this));
		findViewById(R.id.plan_ridesharing_tab_cotravelers_ImageView).setOnClickListener(new CoTravelersClickListener(this));
	}

	private void startSearch() {
		c(Boolean.TRUE);
		View waitingLabel = findViewById(R.id.plan_ridesharing_search_waiting_LinearLayout);
		waitingLabel.setVisibility(View.VISIBLE);
		// Unlike refreshSearch, this leaves the no-result panel as it is and runs
		// LoadCoTravelersTask.
		new LoadCoTravelersTask(this, waitingLabel).execute();
	}

	/**
	 * Shows or hides the action bar's progress indicator of a search.
	 */
	final void setSearchLoading(boolean loading) {
		c(loading);
	}

	//Methode appele lors de l'appuie sur le bouton de menu pour rafraichir
	final void refreshSearch() {
		c(Boolean.TRUE);

		View waitingLabel = findViewById(R.id.plan_ridesharing_search_waiting_LinearLayout);
		waitingLabel.setVisibility(View.VISIBLE);

		View noResultLabel = findViewById(R.id.plan_ridesharing_search_no_result_LinearLayout);
		// The no-result panel is hidden while a new search runs, so a stale message is not shown
		// next to the waiting panel.
		noResultLabel.setVisibility(View.GONE);

		new SearchTask(this, waitingLabel, noResultLabel).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 1000 is the request code both adapters are built with. On result 101 the lists are
		// reloaded and the post button re-checked; listLoaded is already true, so no new search
		// starts.
		if (requestCode == 1000 && resultCode == 101) {
			//Recharge la liste des copassagers:
			loadRideList();
			//Desactive le bouton pour poster un autre trajet:
			setupPostRideButton();
		}
		if(requestCode == 1200){
			if(resultCode == 100){
				// -1 is the default for a missing extra, so only a real provider index starts
				// authorization.
				int providerIndex = data.getIntExtra("ProviderIndex", -1);
				if(providerIndex >= 0) {
					SocialAuthCallback.startAuthorization(this, new PlanRideSignUpCallback(this), providerIndex);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Window.FEATURE_INDETERMINATE_PROGRESS:
		a(5);
		setContentView(R.layout.plan_ridesharing_activity);
		b(true);

		c(Boolean.FALSE);

		// getInt yields 0 when the extra is missing, and 0 is then looked up like any other id.
		Integer autoStartId = getIntent().getExtras().getInt("AutostartId");
		Boolean allowMultiCities = getIntent().getBooleanExtra("ExactRoute", false);

		//Check that the auto-start exists:
		rideSearcher = new RidePlanClient(this, autoStartId, allowMultiCities);
		AutoStartDatabaseMgr database = new AutoStartDatabaseMgr(this);
		// The database is open only for this lookup and is closed before any further work.
		database.open();
		autoStart = database.getAutoStart(autoStartId);
		database.close();

		if (autoStart == null) {
			// The return stops onCreate before the lists are set up, since they need the
			// auto-start's vehicle kind.
			finish();
			return;
		}
		TransportMode vehicle = autoStart.getKind();

		//Init the list of search results:
		resultsList = (ListView) findViewById(R.id.plan_ridesharing_search_ListView);
		// Both adapters share the id, request code 1000 and vehicle; the last flag is true for
		// search results and false for the co-travelers list.
		searchAdapter = new RideSharingUserAdapter(this, autoStartId, 1000, vehicle, true, true);
		resultsList.setAdapter(searchAdapter);

		//Init the list of carpools:
		coTravelersList = (ListView) findViewById(R.id.plan_ridesharing_cotravelers_ListView);
		coTravelersAdapter = new RideSharingUserAdapter(this, autoStartId, 1000, vehicle, true,false);
		coTravelersList.setAdapter(coTravelersAdapter);		

		// loadRideList must run first, because setupPostRideButton reads the coTravelers list it
		// fills.
		loadRideList();
		setupPostRideButton();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.plan_ridesharing_menu, menu);
		this.menu = menu;

		// When listLoaded is already set, as it is after the first loadRideList call, the refresh
		// item starts hidden.
		if (listLoaded) {
			menu.findItem(R.id.plan_ridesharing_menu_refresh).setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * @param item MenuItem
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean wasSuccessHandled = true;
		switch (item.getItemId()) {
		case R.id.plan_ridesharing_menu_refresh:
			// The item hides itself once tapped. On the search tab a full SearchTask runs;
			// otherwise LoadCoTravelersTask runs.
			item.setVisible(false);
			if (currentTab.equals(PlanMode.SEARCH)) {
				refreshSearch();
			} else {
				startSearch();
			}
			break;
		default:
			wasSuccessHandled =  super.onOptionsItemSelected(item);
			break;
		}
		return wasSuccessHandled;
	}	
}
