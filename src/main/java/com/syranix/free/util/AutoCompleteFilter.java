package com.syranix.free.util;

import android.util.Log;
import android.widget.Filter;

import java.util.ArrayList;

class AutoCompleteFilter extends Filter {
	AutoCompleteFilter(AddressAutoCompleteAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();
		if (constraint != null) {
			Log.d(LOG_TAG,"autocomplete called");
			// Retrieve the autocomplete results; the adapter takes them on the UI thread.
			ArrayList predictions = adapter.fetchPredictions(constraint
					.toString());
			// Assign the data to the FilterResults
			filterResults.values = predictions;
			filterResults.count = predictions.size();
		}
		return filterResults;
	}

	@Override
	protected void publishResults(CharSequence constraint,
			FilterResults results) {
		if (results != null && results.values != null) {
			adapter.updateResults((ArrayList) results.values);
			// After clearResults the adapter keeps its empty list, and the drop-down is told so.
			results.count = adapter.getCount();
		}
		// An empty or missing result invalidates the data set instead of reporting a change.
		if (results != null && results.count > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}

	final AddressAutoCompleteAdapter adapter;
	public static final String LOG_TAG = "AddressAutoCompleteAdapter";
}
