/*
 * Geocodes the query on a background thread, then on the UI thread enables the field again, shows
 * the results or the not-found message, and clears the activity's searching flag.
 */
package com.syranix.free.favorisActivity;

import android.location.Address;
import android.os.AsyncTask;
import android.view.View;

import com.syranix.free.util.address.SafeGeocoder;

import java.util.List;

class SearchTask extends AsyncTask<Void, Void, List<Address>> {
    final SearchClickListener listener;
    private final String searchQuery;
    private final View notFound;

    SearchTask(SearchClickListener listener, String searchQuery, View notFound) {
        this.listener = listener;
        this.searchQuery = searchQuery;
        this.notFound = notFound;
    }

    @Override
    protected List<Address> doInBackground(
            Void... params) {
        // Runs off the UI thread, so no views are touched here.
        return SafeGeocoder.geocodeAddress(listener.activity, this.searchQuery);
    }

    @Override
    protected void onPostExecute(List<Address> addressList) {
        listener.activity.destinationField.setEnabled(true);
        listener.activity.destinationField.setClickable(true);
        // A null list and an empty list both count as no match and show the not-found view.
        if ((addressList != null) && !addressList.isEmpty()) {
            listener.activity.adapter.setSearchResults(addressList);
            listener.activity.adapter.notifyDataSetChanged();
        } else {
            notFound.setVisibility(View.VISIBLE);
        }
        listener.activity.c(false);
        // The flag is cleared last, so SearchClickListener accepts a new search only after this
        // run has finished updating the screen.
        listener.activity.searching = false;
    }
}
