package com.syranix.free.classic.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.syranix.free.R;
import com.syranix.free.analytics.LoggerProvider;
import com.syranix.free.classic.RidePlanClient;
import com.syranix.free.classic.model.CompleteGeoPoint;
import com.syranix.free.classic.model.status.ResponseStatus;
import com.syranix.free.database.TransportMode;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Sends a refusal that RefuseRideClickListener has already applied locally. On failure it restores
 * the saved status, compact path and waypoints.
 */
class RefuseRideTask extends AsyncTask<Void, Void, Boolean> {

    final RefuseRideClickListener clickListener;

    private final RidePlanClient service;

    private final View waitingView;
    private final ResponseStatus status;
    private final String rideKey;
    private final TreeMap savedPoints;
    private final boolean hideOnSuccess;
    private final View container;

    RefuseRideTask(RefuseRideClickListener clickListener, RidePlanClient service,
                   View waitingView, ResponseStatus status, String rideKey, TreeMap savedPoints
            , boolean hideOnSuccess, View container) {
        this.clickListener = clickListener;
        this.service = service;
        this.waitingView = waitingView;
        this.status = status;
        this.rideKey = rideKey;
        this.savedPoints = savedPoints;
        this.hideOnSuccess = hideOnSuccess;
        this.container = container;
    }

    /**
     * Runs on the worker thread. Routes are recomputed for the refused state before the server
     * update, so the server gets the new paths.
     */
    protected Boolean refuseRide(Void... params) {
        clickListener.activity.recomputeRoutes(clickListener.activity.coTraveler);
        return service.updateRide((clickListener.activity.coTraveler));
    }

    protected void onRefuseResult(Boolean result) {
        // accepting is cleared and the wait view hidden whatever the outcome.
        clickListener.activity.accepting = false;
        waitingView.setVisibility(View.GONE);
        if (!result) {
            // Restore the status, path and waypoints saved before the refusal
            if (clickListener.activity.rideType.equals(TransportMode.Pedestrian)) {
                clickListener.activity.coTraveler.getRideStatus().setPedestrianStatus((this.status));
            } else {
                clickListener.activity.coTraveler.getRideStatus().setDriverStatus((this.status));
            }
            clickListener.activity.coTraveler.getPathData().setCompactFormat(this.rideKey);
            // Waypoint lists are refilled in place, so code holding those lists sees the restored
            // points. Ids with no current list are skipped.
            for (Map.Entry<Long, List<CompleteGeoPoint>> entry : (Set<Map.Entry<Long, List<CompleteGeoPoint>>>) this.savedPoints
                    .entrySet()) {
                List<CompleteGeoPoint> geo = clickListener.activity.coTraveler.getPathData().getWayPoints((Long) entry.getKey());
                if (geo != null) {
                    geo.clear();
                    geo.addAll((Collection) entry.getValue());
                }
            }
            Toast.makeText(clickListener.activity.getApplicationContext(), R.string.refuse_ride_fail, Toast.LENGTH_LONG)
                    .show();
        } else {
            LoggerProvider.getInstance()
                    .logRefuseRide(clickListener.activity);
            // On success the co-traveler is removed, and result 101 goes back to the caller.
            service.removeCoTraveler(clickListener.activity.coTraveler);
            clickListener.activity.setResult(101);
        }
        // Status views are rebuilt in both cases, from the restored or the refused state.
        clickListener.activity.setupStatusViews();
        // The container is hidden only after a successful refusal when hideOnSuccess is set.
        if (this.hideOnSuccess && result) {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return refuseRide(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onRefuseResult(result);
    }
}
