package com.syranix.free.classic.activity;

import android.view.View;

import com.syranix.free.R;
import com.syranix.free.classic.RidePlanClient;
import com.syranix.free.classic.model.CompleteGeoPoint;
import com.syranix.free.classic.model.PedestrianData;
import com.syranix.free.classic.model.status.ResponseStatus;
import com.syranix.free.database.TransportMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class RefuseRideClickListener implements View.OnClickListener {

    final PlanRideSharingUserActivity activity;
    private final View refuseButton;
    private final View cancelLayout;
    private final boolean rideChanged;

    RefuseRideClickListener(PlanRideSharingUserActivity activity, View refuseButton
            , View cancelLayout, boolean rideChanged) {
        this.activity = activity;
        this.refuseButton = refuseButton;
        this.cancelLayout = cancelLayout;
        this.rideChanged = rideChanged;
    }

    /**
     * Refuses the ride locally first, then sends the update in RefuseRideTask, which rolls it back
     * if the update fails.
     */
    @Override
    public void onClick(View v) {
        // Hiding both buttons and showing the wait layout keeps a second tap from starting another
        // refusal.
        refuseButton.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.GONE);
        View waitLayout = activity.findViewById(R.id.plan_ridesharing_user_waiting_action_perform_LinearLayout);
        waitLayout.setVisibility(View.VISIBLE);

        activity.accepting = true;
        RidePlanClient rideClient = new RidePlanClient(activity, activity.autoStartId);
        ResponseStatus previousStatus = null;
        // The user's side is set by ride type: the pedestrian status for pedestrians, the driver
        // status otherwise.
        if (activity.rideType.equals(TransportMode.Pedestrian)) {
            previousStatus = activity.coTraveler.getRideStatus().getPedestrianStatus();
            activity.coTraveler.getRideStatus().setPedestrianStatus(ResponseStatus.REFUSE);
        } else {
            previousStatus = activity.coTraveler.getRideStatus().getDriverStatus();
            activity.coTraveler.getRideStatus().setDriverStatus(ResponseStatus.REFUSE);
        }
        // Each pedestrian path's points are copied into a new list, so later changes to the
        // originals cannot alter the saved rollback state.
        TreeMap<Long, List<CompleteGeoPoint>> oldPoints = new TreeMap<Long, List<CompleteGeoPoint>>();
        String oldRides = activity.coTraveler.getPathData().getCompactFormat();
        for (Map.Entry entry : (Set<Map.Entry>) activity.coTraveler.getPathData().getPedestrianPaths()
                .entrySet()) {
            oldPoints.put((Long) entry.getKey(), new ArrayList<CompleteGeoPoint>(((PedestrianData) entry.getValue())
                    .getPoints()));
        }
        new RefuseRideTask(this, rideClient, waitLayout, previousStatus,
                oldRides, oldPoints, rideChanged, this.refuseButton).execute();
    }
}
