package com.syranix.free.classic.activity;

import android.os.AsyncTask;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.analytics.LoggerProvider;
import com.syranix.free.classic.model.CoTravelersResult;

/**
 * Runs a ride search in the background. It shows the matches and the user's co-travelers, or a
 * no-result message.
 */
class SearchTask extends AsyncTask<Void, Void, CoTravelersResult> {

    final PlanRideSharingActivity activity;
    private final View progressView;
    private final View emptyView;

    SearchTask(PlanRideSharingActivity activity, final View progressView,
               final View emptyView) {
        this.activity = activity;
        this.progressView = progressView;
        this.emptyView = emptyView;
    }

    /**
     * The search is tracked before the query runs, so failed searches are counted too.
     */
    protected CoTravelersResult searchRides(Void... params) {
        LoggerProvider.getInstance()
                .logSearchRide(activity);
        return activity.rideSearcher.findRides((activity.coTravelers));
    }

    protected void onSearchResult(CoTravelersResult result) {
        progressView.setVisibility(View.GONE);
        activity.setSearchLoading(Boolean.FALSE);
        // Menu and item are checked so a missing menu does not stop the result from being shown.
        if (activity.menu != null) {
            MenuItem refreshItem = activity.menu.findItem(R.id.plan_ridesharing_menu_refresh);
            if (refreshItem != null) {
                refreshItem.setVisible(true);
            }
        }
        // One result fills both lists: the possible matches and the user's current co-travelers.
        if (result != null) {
            activity.showSearchResults(result.possibleCoTravelers);
            activity.updateCoTravelers(result.myCoTravelers);
        } else {
            if (activity.resultsList != null) {
                activity.resultsList.setVisibility(View.GONE);
            }
            emptyView.setVisibility(View.VISIBLE);
            boolean postedRide = false;
            // Without a rideSearcher the user is treated as having no posted ride.
            if (activity.rideSearcher != null) {
                postedRide = activity.rideSearcher.hasActiveRide();
            }
            TextView noResultText = (TextView) activity
                    .findViewById(R.id.plan_ridesharing_search_no_result_message_TextView);
            if (noResultText != null) {
                if (postedRide) {
                    noResultText.setText(activity.getString(R.string.no_result_found_for_ridesharing_posted));
                } else {
                    noResultText.setText(activity.getString(R.string.no_result_found_for_ridesharing_no_post));
                }
            }
        }
    }

    @Override
    protected CoTravelersResult doInBackground(Void... params) {
        return searchRides(params);
    }

    @Override
    protected void onPostExecute(CoTravelersResult result) {
        onSearchResult(result);
    }
}
