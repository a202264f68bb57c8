package com.syranix.free.classic.activity;

import android.content.Intent;
import android.view.View;

class EditRideBackListener implements View.OnClickListener {

	final EditRideActivity activity;

	EditRideBackListener(EditRideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// While the route is stale, back starts a rebuild instead of leaving the screen.
		if (!activity.updateState.equals(RouteUpdateState.TO_BE_UPDATED)) {
			// no route update to do
			if (activity.isEditing) {
				// something has changed, so return the updated traveler
				Intent data = new Intent();
				data.putExtra("CoTraveler", activity.traveler);
				// A result is set only when something was edited; otherwise the activity finishes
				// with its default result.
				activity.setResult(101, data);
			}
			activity.finish();
		} else {
			activity.showBuildingPath();
		}
	}

}
