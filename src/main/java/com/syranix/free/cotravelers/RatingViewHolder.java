/*
 * Holds the views of one co-traveler row and fills them from a UserAndStatProfil. Each view is
 * optional: a null view is skipped, and missing data hides its view, so a recycled row shows no
 * stale values. Rating, voter count and ride count are written whenever their views exist.
 */
package com.syranix.free.cotravelers;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.cotravelers.model.UserStats;

public class RatingViewHolder {
	public ImageView avatar;
	public TextView nameView;
	public TextView locationView;
	public TextView locationAgeSeparator;
	public TextView ageView;
	public RatingBar ratingBar;
	public TextView ratingCountView;
	public TextView ridesCountView;
	
	public void bind(Resources resources, UserAndStatProfil item) {
		if (avatar != null) {
			avatar.setImageBitmap(item.getAvatar());
		}
	
		if (nameView != null) {
			String userName = item.getProfile().getFullDisplayName();
			if (userName != null) {
				nameView.setText(userName);
				nameView.setVisibility(View.VISIBLE);
			} else {
				nameView.setVisibility(View.GONE);
			}
		}
		
		 if (nameView != null) Log.e("UserAndStatProfilDrawer", nameView.getText().toString());
		
		// The separator is only shown when both age and location are shown
		boolean hasAgeAndLocation = true;
		// hasAgeAndLocation turns false if either view is absent or its value is missing; a
		// profile with a birth date but no location hides the separator.
		if (ageView != null) {
			
			if (item.getProfile().getProfile().getDob() != null) {
				// The age comes from DisplayUtils and is shown followed by the localized years
				// string, such as "34 years".
				int age = DisplayUtils.ageFromBirthDate(item.getProfile().getProfile().getDob());
				ageView.setText(age + " " + resources.getString(R.string.years));
				ageView.setVisibility(View.VISIBLE);
			
			} else {
				ageView.setVisibility(View.GONE);
				hasAgeAndLocation = false;
		
			}
			
		} else {
			hasAgeAndLocation = false;
		}
		
		if (locationView != null) {
			String location = item.getProfile().getLocation();
			if (location != null) {
				locationView.setText(location);
				locationView.setVisibility(View.VISIBLE);
			} else {
				locationView.setVisibility(View.GONE);
				hasAgeAndLocation = false;
			}
				
		} else {
			hasAgeAndLocation = false;
		}
	
		if (locationAgeSeparator != null) {
			if (hasAgeAndLocation) {
				locationAgeSeparator.setVisibility(View.VISIBLE);
			} else {
				locationAgeSeparator.setVisibility(View.GONE);
			}
		}
		
		// getStats() must return non-null whenever any stat view exists.
		UserStats stats = item.getStats(); 
		if (ratingBar != null) {
			ratingBar.setRating(stats.getRating());
		}
		if (ratingCountView != null) {
			ratingCountView.setText(String.valueOf(stats.getUsersVotesNbr()));
		}
		if (ridesCountView != null) {
			ridesCountView.setText(String.valueOf(stats.getRidesNbr()));
		}
		
		
	}

}
