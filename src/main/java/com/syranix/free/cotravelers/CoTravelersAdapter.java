/*
 * Backs the co-travelers ListView with UserAndStatProfil items, drawing each row through a
 * RatingViewHolder. setItems replaces the whole list, and the caller must call
 * notifyDataSetChanged afterwards. Rows at positions below votableCount get a tinted background
 * and open the viewer with voting enabled; the rest are white and voting is disabled. The
 * signed-in user's id, fixed at construction, selects which relation's last-ride date each row
 * shows.
 */
package com.syranix.free.cotravelers;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.cotravelers.model.UserRelation;

import java.util.ArrayList;
import java.util.List;

public class CoTravelersAdapter extends BaseAdapter {

	/**
	 * setItems copies entries into this list, so later changes to the caller's list do not reach
	 * it, while getItems exposes this same list for in-place edits.
	 */
	private final List<UserAndStatProfil> items = new ArrayList<UserAndStatProfil>();
	private final LayoutInflater inflater;
	private final Resources resources;
	final Activity activity;
	/**
	 * Null when no profile was stored; then every row's last-ride line is hidden.
	 */
	private final Long userId;
	/**
	 * Number of leading rows that may be voted on; 0 until setVotableCount is called.
	 */
	int votableCount;
	
	/**
	 * Request code used by TravelerClickListener when starting the viewer and checked in the
	 * activity's onActivityResult.
	 */
	public static final int VOTE_REQUEST = 2;

	public CoTravelersAdapter(Activity activity, Long userId) {
		this.inflater = LayoutInflater.from(activity);
		this.resources = activity.getResources();
		this.activity = activity;
		this.userId = userId;
		votableCount = 0;
	}
	
	/**
	 * Shows the relative time of the last ride from the first relation whose user id equals the
	 * signed-in user's; with no match, or no signed-in id, the line is hidden. Visibility is set
	 * on every path because recycled rows keep their previous state.
	 */
	private void bindLastRide(TextView lastRideView, UserAndStatProfil item) {
		if (userId != null) {
			boolean found = false;
			for (UserRelation userRelation : item.getStats().getRelations()) {
				if (userId.equals(userRelation.getUserId())) {
					lastRideView.setText(DateUtils.getRelativeTimeSpanString(userRelation.getLastRideDate()));
					found = true;
					lastRideView.setVisibility(View.VISIBLE);
					break;
				}				
			}
			
			if (!found){
				lastRideView.setVisibility(View.GONE);
			}
			
		} else {
			lastRideView.setVisibility(View.GONE);
		
		}
	
	}
	
	public List<UserAndStatProfil> getItems() {
		return items;
	}

	public void setVotableCount(int votableCount) {
		this.votableCount = votableCount;
	}

	public void setItems(List<UserAndStatProfil> travelerProfiles) {
		items.clear();
		items.addAll(travelerProfiles);
	}

	public void clearItems() {
		items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Unboxes the profile's Long id, so a null id would throw here.
		return items.get(position).getProfile().getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UserAndStatProfil item = items.get(position);
		
		RatingViewHolder holder;
		
		if (convertView == null) {
			holder = new RatingViewHolder();
			convertView = inflater.inflate(R.layout.co_travelers_activity_list_view_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.co_travelers_activity_list_view_item_user_ImageView);
			holder.nameView = (TextView) convertView.findViewById(R.id.co_travelers_activity_list_view_item_user_name_TextView);
			
			holder.locationView = (TextView) convertView.findViewById(R.id.co_travelers_activity_list_view_item_location_TextView);
			holder.locationAgeSeparator = (TextView) convertView.findViewById(R.id.co_travelers_activity_list_view_item_location_age_separator_TextView);
			holder.ageView = (TextView) convertView.findViewById(R.id.co_travelers_activity_list_view_item_age_TextView);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.co_travelers_activity_list_view_item_rating_RatingBar);
			holder.ratingCountView = (TextView) convertView.findViewById(R.id.co_travelers_activity_list_view_item_rating_nbr_user_TextView);
			holder.ridesCountView = (TextView) convertView.findViewById(R.id.co_travelers_activity_list_view_item_rides_nbr_TextView);
			
			convertView.setTag(holder);
			
		} else {
			holder = (RatingViewHolder) convertView.getTag();
		}
		
		// Looked up on every call because the holder does not keep this view.
		TextView lastRideView = (TextView) convertView.findViewById(R.id.co_travelers_activity_list_view_item_last_ride_user_TextView);
		bindLastRide(lastRideView, item);		
		
		// A fresh listener on each bind makes a recycled row open the traveler now shown at this
		// position.
		convertView.setOnClickListener(new TravelerClickListener(this, item, position));
		
		holder.bind(resources, item);
		
		// With votableCount 3, rows 0 to 2 are tinted and rows 3 and up are white; both branches
		// are needed because rows are recycled.
		if(position < votableCount){
			convertView.setBackgroundColor(Color.parseColor("#FFFFE5"));
		}
		else{
			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		return convertView;
	}
}
