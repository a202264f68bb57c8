/*
 * Background task that posts the current ride through the activity's ride searcher, then updates
 * the progress, content and error views. It is started by ShowProgressRunnable, and it reads that
 * runnable's activity for the searcher and for UI strings.
 */
package com.syranix.free.classic.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syranix.free.R;
import com.syranix.free.analytics.LoggerProvider;

class PostRideTask extends AsyncTask<Void, Void, Boolean> {

	final ShowProgressRunnable owner;

	private final View progressView;
	private final View contentView;
	private final View errorView;

	PostRideTask(ShowProgressRunnable owner, View progressView, View contentView, View errorView) {
		this.owner = owner;
		this.progressView = progressView;
		this.contentView = contentView;
		this.errorView = errorView;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Runs postRide off the UI thread; its result chooses between the success and error
		// views.
		return this.owner.activity.rideSearcher.postRide();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The progress view is hidden in both outcomes, undoing what ShowProgressRunnable showed
		// before it started this task.
		progressView.setVisibility(View.GONE);

		if (result) {

			LoggerProvider.getInstance().logPostRide(this.owner.activity);

			// displays users after ride was posted
			contentView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);

			// change "no results found" message if displayed
			TextView noResultText = (TextView) this.owner.activity
					.findViewById(R.id.plan_ridesharing_search_no_result_message_TextView);
			// The no-result text is reworded only when it is already showing; its visibility is
			// left as it was.
			if (noResultText.getVisibility() == View.VISIBLE) {
				noResultText.setText(this.owner.activity.getString(R.string.no_result_found_for_ridesharing_posted));
			}

			Toast.makeText(this.owner.activity.getApplicationContext(), R.string.post_ride_success, Toast.LENGTH_LONG)
					.show();
		} else {
			// On failure the content view is not touched and keeps its current visibility.
			errorView.setVisibility(View.VISIBLE);

			Toast.makeText(this.owner.activity.getApplicationContext(), R.string.post_ride_fail, Toast.LENGTH_LONG)
					.show();
		}

	}

}
