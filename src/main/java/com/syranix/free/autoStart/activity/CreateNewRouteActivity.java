/*
 * Screen for choosing a departure and a destination, then searching for a route between them. Each
 * address field opens a picker with request 12005 for the start or 12006 for the destination.
 * onActivityResult stores the returned PointName and whether it stands for the current location.
 * refreshRouteState then reports that no route is possible, waits for a location fix, or runs
 * ComputePathTask. isBusy blocks the back key while that work is under way.
 */
package com.syranix.free.autoStart.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.database.PathDao;
import com.syranix.free.database.PointName;
import com.syranix.free.util.GeoPoint;
import com.syranix.free.util.address.SafeGeocoder;

import java.util.List;

public class CreateNewRouteActivity extends android.support.v7.a.f {

	View buildRouteButton;
	View noRouteResultLayout;
	View routeResultLayout;
	/**
	 * Set to true when a search or location wait begins; onKeyDown reads it.
	 */
	boolean isBusy;

	PointName startingPoint = null;
	PointName destinationPoint = null;

	private boolean startIsMyLocation = false;

	private boolean destinationIsMyLocation = false;
	
	/**
	 * Reverse-geocodes the location and uses only the first address. Its formatted text becomes
	 * the name, and the locality, or the formatted text when locality is null, becomes the second
	 * field. Returns null for a null location or when there are no results.
	 */
	PointName pointFromLocation(Location location) {
		PointName resultHelper = null;
		if (location != null) {
			GeoPoint searchStartingGeoPoint = DisplayUtils
					.toGeoPoint(location);
			List result = SafeGeocoder.reverseGeocode(this,
					searchStartingGeoPoint);
			if (!result.isEmpty()) {
				Address address = (Address) result.get(0);
				String name = DisplayUtils.formatAddress(address);
				String formatedAdress = address.getLocality() == null ? DisplayUtils
						.formatAddress(address)
						: address.getLocality();
				resultHelper = new PointName(searchStartingGeoPoint, name,
						formatedAdress);
			}
		}
		return resultHelper;
	}
	
	/**
	 * The field cannot take focus, so a tap goes to OpenFavorisClickListener with requestId.
	 * isDestination tells that listener which end is being chosen.
	 */
	private void bindAddressField(int titleId, int color, View layout, int requestId, boolean isDestination) {
		((TextView)layout.findViewById(R.id.address_title)).setText(titleId);
		
		layout.findViewById(R.id.address_founder_color_View).setBackgroundColor(color);
		
		EditText editText = ((EditText) layout.findViewById(R.id.address_founder_EditText));
		// prevent keyboard from showing
		editText.setFocusable(false);
		editText.setOnClickListener(new OpenFavorisClickListener(this, isDestination, requestId));
	}

	final void refreshRouteState() {
		// When both ends are the current location there is nothing to route, so only the no-result
		// layout is shown and no search starts.
		if (startIsMyLocation && destinationIsMyLocation) {
			noRouteResultLayout.setVisibility(View.VISIBLE);
		} else {
			isBusy = true;
			buildRouteButton.setVisibility(View.GONE);
			noRouteResultLayout.setVisibility(View.GONE);
			routeResultLayout.setVisibility(View.VISIBLE);
			noRouteResultLayout.setVisibility(View.GONE);
			// The start wins when it is the current location; the end listener runs only when the
			// destination alone is the current location.
			if (startIsMyLocation) {
				// wait for the start point
				SafeGeocoder.requestLocation(this, new StartLocationListener(this));
			} else if (destinationIsMyLocation) {
				// wait for the end point
				SafeGeocoder.requestLocation(this, new EndLocationListener(this));
			} else {
				// good to go, search the route
				launchRouteSearch();
			}
		}

	}
	
	final void launchRouteSearch() {
		new ComputePathTask(this).execute(new Void[0]);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers change nothing, so earlier choices remain. A result updates the field
		// and flags but does not start a new search.
		if (resultCode == RESULT_OK) {
			if (requestCode == 12005) {
				View layout = findViewById(R.id.auto_start_create_starting_Layout);
				startingPoint = (PointName) data.getParcelableExtra("Location");
				startIsMyLocation = data.getBooleanExtra("IsMyLocation", false);
				((EditText) layout.findViewById(R.id.address_founder_EditText)).setText(startingPoint.getName());
			} else if (requestCode == 12006) {
				View layout = findViewById(R.id.auto_start_create_destination_Layout);
				destinationPoint = (PointName) data.getParcelableExtra("Location");
				destinationIsMyLocation = data.getBooleanExtra("IsMyLocation", false);
				((EditText) layout.findViewById(R.id.address_founder_EditText)).setText(destinationPoint.getName());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_start_create_new_route_activity);

		// The database stays open only while FavorisListBinder binds the existing-paths list view.
		PathDao db = new PathDao(this);
		db.openDatabase();
		FavorisListBinder.bindList(this, (ListView) findViewById(R.id.existing_paths_ListView));
		db.close();
		
		View startingLayout = findViewById(R.id.auto_start_create_starting_Layout);
		// The request codes given here must match those tested in onActivityResult: 12005 for the
		// start and 12006 for the destination.
		bindAddressField(R.string.create_new_route_departure, Color.parseColor("#0099CC"), startingLayout, 12005, false);
		
		View destinationLayout = findViewById(R.id.auto_start_create_destination_Layout);
		bindAddressField(R.string.address_to_search, Color.parseColor("#669900"), destinationLayout, 12006, true);
		
		isBusy = false;
		buildRouteButton = findViewById(R.id.auto_start_build_route);
		((TextView) buildRouteButton).setText(getResources().getString(R.string.wainting_activity_next).toUpperCase(
				getResources().getConfiguration().locale));
		noRouteResultLayout = findViewById(R.id.auto_start_create_waiting_no_route_result_LinearLayout);
		routeResultLayout = findViewById(R.id.auto_start_create_waiting_route_result_LinearLayout);
		
		buildRouteButton.setOnClickListener(new StartRouteClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false swallows back while isBusy is true. Other keys, and back when idle, get
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& isBusy) {
			// remove back button on the android phone when searching
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
