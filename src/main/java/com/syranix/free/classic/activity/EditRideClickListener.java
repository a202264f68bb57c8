package com.syranix.free.classic.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens EditRideActivity for the shown co-traveler.
 */
class EditRideClickListener implements View.OnClickListener {

    final PlanRideSharingUserActivity activity;

    EditRideClickListener(PlanRideSharingUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, EditRideActivity.class);
        intent.putExtra("CoTraveler", activity.coTraveler);
        // The vehicle is sent as an ordinal, so the receiver relies on the order of
        // TransportMode's constants.
        intent.putExtra("Vehicle", activity.rideType.ordinal());
        intent.putExtra("IsRideChange", activity.rideChanged);
        activity.startActivityForResult(intent, 1001);
    }
}
