/*
 * Starts an address search from the field's text, refusing another search until SearchTask
 * finishes and resets activity.searching.
 */
package com.syranix.free.favorisActivity;

import android.view.View;

import com.syranix.free.R;

class SearchClickListener implements View.OnClickListener {
    final FavorisActivity activity;

    SearchClickListener(FavorisActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.searching) {
            activity.c(true);
            activity.suggestionAdapter.clearResults();
            activity.searching = true;
            String searchQuery = activity.destinationField.getEditableText().toString();
            View notFound = activity.findViewById(R.id.address_not_found_error);
            // The field is disabled so the query cannot change mid-search; SearchTask enables it
            // again.
            activity.destinationField.setEnabled(false);
            activity.destinationField.setClickable(false);
            // Old results are removed and the not-found message hidden before the query runs, so
            // only favourites show meanwhile.
            activity.adapter.clearSearchResults();
            activity.adapter.notifyDataSetChanged();
            notFound.setVisibility(View.GONE);
            new SearchTask(this, searchQuery, notFound).execute();
        }
    }
}
