package com.syranix.free.classic.activity;

import android.os.AsyncTask;
import android.view.View;

import com.syranix.free.R;
import com.syranix.free.classic.model.ExtendedCoTraveler;

import java.util.List;

/**
 * Reloads the user's co-travelers in the background and passes them to the activity.
 */
class LoadCoTravelersTask extends AsyncTask<Void, Void, List<ExtendedCoTraveler>> {

    final PlanRideSharingActivity activity;
    private final View progressView;

    LoadCoTravelersTask(final PlanRideSharingActivity activity, final View progressView) {
        this.activity = activity;
        this.progressView = progressView;
    }

    /**
     * Runs on the worker thread, so it must not touch views.
     */
    protected List<ExtendedCoTraveler> loadCoTravelers(Void... params) {
        return activity.rideSearcher.searchRides(activity.coTravelers);
    }

    /**
     * Runs on the UI thread. Progress is hidden and refresh re-enabled even when the result is
     * null. A null result keeps the current list.
     */
    protected void onCoTravelersLoaded(List<ExtendedCoTraveler> result) {
        progressView.setVisibility(View.GONE);
        activity.setSearchLoading(false);
        // The task can end before the first frame has made the menu, as SearchTask allows for.
        if (activity.menu != null) {
            activity.menu.findItem(R.id.plan_ridesharing_menu_refresh).setVisible(true);
        }
        if (result != null) {
            activity.updateCoTravelers(result);
        }
    }

    @Override
    protected List<ExtendedCoTraveler> doInBackground(Void... params) {
        return loadCoTravelers(params);
    }

    @Override
    protected void onPostExecute(List<ExtendedCoTraveler> result) {
        onCoTravelersLoaded(result);
    }
}
