/*
 * List adapter that shows co-travelers as rows, each bound through a TravelerViewBinder kept as
 * the row's tag. setTravelers replaces the adapter's own list and starts a TravelerLoader for this
 * adapter. When highlightFull is set, each row in getView is tinted if the ride is overbooked. A
 * row is clickable only when a selection id was given and its slot is valid.
 */
package com.syranix.free.classic.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.classic.model.ExtendedCoTraveler;
import com.syranix.free.database.TransportMode;
import com.syranix.free.signup.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RideSharingUserAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final TransportMode rideMode;
	
	final ImageLoader userDataHelper;
	/**
	 * Untyped list whose elements are read back as ExtendedCoTraveler by getTraveler and getView.
	 */
	final List travelers = new ArrayList();
	final Activity activity;
	/**
	 * A null value disables clicks on every row.
	 */
	final Integer selectionId;
	final int seatLimit;
	private final boolean showDetails;
	private final boolean highlightFull;
	
	public RideSharingUserAdapter(Activity context, int nbrSeats, Integer selItem, TransportMode rideType, boolean details, boolean highlight) {
		this.inflater = LayoutInflater.from(context);
		userDataHelper = new ImageLoader(context);
		activity = context;
		selectionId = selItem;
		seatLimit = nbrSeats;
		rideMode = rideType;
		showDetails = details;
		highlightFull = highlight;
	}
	
	public ExtendedCoTraveler getTraveler(int position) {
		return (ExtendedCoTraveler) travelers.get(position);
	}
	
	/**
	 * The adapter keeps its own list object, filled with the given elements, so later changes to
	 * the caller's list do not change the rows.
	 */
	public void setTravelers(List travelers) {		
		this.travelers.clear();
		this.travelers.addAll(travelers);
				
		TravelerLoader loader = new TravelerLoader(this);
		loader.execute();
	}

	@Override
	public int getCount() {
		return travelers.size();
	}

	@Override
	public Object getItem(int position) {
		return getTraveler(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids are not stable across setTravelers
		// calls.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExtendedCoTraveler traveler = (ExtendedCoTraveler) travelers.get(position);
		TravelerViewBinder binder = null;
		
		// A new row is inflated only when no recycled view is given. Name, subtitle, seats and
		// action layout are looked up only when showDetails is set and stay null in the binder
		// otherwise.
		if (convertView == null) {
			binder = new TravelerViewBinder();
			convertView = inflater.inflate(R.layout.plan_ridesharing_search_user_item_activity, null);
			binder.photo = (ImageView) convertView.findViewById(R.id.plan_ridesharing_item_user_ImageView);
			binder.description = (TextView) convertView.findViewById(R.id.plan_ridesharing_item_user_name_TextView);
			binder.age = (TextView) convertView.findViewById(R.id.plan_ridesharing_item_age_TextView);
			binder.rating = (TextView) convertView.findViewById(R.id.plan_ridesharing_item_rating_TextView);
			binder.pickupAddress = (TextView) convertView.findViewById(R.id.plan_ridesharing_item_departure_TextView);
			binder.dropoffAddress = (TextView) convertView.findViewById(R.id.plan_ridesharing_item_destination_TextView);
			if (showDetails) {
				binder.name = (TextView) convertView.findViewById(R.id.plan_ridesharing_item_price_TextView);
				binder.subtitle = (TextView) convertView.findViewById(R.id.plan_ridesharing_item_detour_TextView);
				binder.seats = (TextView) convertView.findViewById(R.id.plan_ridesharing_item_seatNbr_TextView);
			
				binder.actionLayout = convertView.findViewById(R.id.plan_ridesharing_user_status_LinearLayout);
			}
			binder.time = (TextView) convertView.findViewById(R.id.plan_ridesharing_item_date_TextView);
			binder.duration = (TextView) convertView.findViewById(R.id.plan_ridesharing_item_hour_TextView);
			
			convertView.setTag(binder);
		} else
			binder = (TravelerViewBinder) convertView.getTag();
		
		binder.bindTraveler(activity, traveler, rideMode, userDataHelper, true, true);
		
		// Car seats minus the passengers already on the path. For example 3 - 4 = -1, an overbooked row.
		int nbrRemainSeats = traveler.getRideInfo().getCarSeatNbr() - traveler.getPathData().getWayPointCount();
		// With highlightFull off every row counts as valid. With it on, 3 seats and 3 waypoints
		// leave 0 and stay valid, while 3 and 4 give -1 and the row is flagged.
		boolean validSlot = !highlightFull || nbrRemainSeats >= 0;
		if (!validSlot) {
			// Both branches set the background because a recycled row keeps the color of the row
			// it last showed.
			View layout = convertView.findViewById(R.id.plan_ridesharing_user_item_main_LinearLayout);
			layout.setBackgroundColor(Color.parseColor("#FFFFE5"));
		} else {
			View layout = convertView.findViewById(R.id.plan_ridesharing_user_item_main_LinearLayout);
			layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		
		// The listener is set on every bind so a recycled row never keeps the previous traveler's
		// listener.
		if (selectionId != null && validSlot)
			convertView.setOnClickListener(new TravelerClickListener(this,traveler));
		else {
			convertView.setOnClickListener(null);
			// setOnClickListener makes a view clickable even when the listener is null, so
			// clickable is cleared explicitly afterwards.
			convertView.setClickable(false);
		}
		
		return convertView;
	}
}
