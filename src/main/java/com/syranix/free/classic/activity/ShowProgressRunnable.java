/*
 * Runnable that shows the progress view and starts a PostRideTask, which later hides it and
 * reveals the content or error view.
 */
package com.syranix.free.classic.activity;

import android.view.View;

class ShowProgressRunnable implements Runnable {

	final PlanRideSharingActivity activity;

	private final View progressView;
	private final View contentView;
	private final View errorView;

	ShowProgressRunnable(PlanRideSharingActivity activity, View progressView, View contentView, View errorView) {
		this.activity = activity;
		this.progressView = progressView;
		this.contentView = contentView;
		this.errorView = errorView;
	}

	@Override
	public void run() {
		progressView.setVisibility(View.VISIBLE);

		PostRideTask postRideTask = new PostRideTask(this, progressView, contentView, errorView);
		// AsyncTask.execute must be called on the UI thread, so this runnable has to run there.
		postRideTask.execute();
	}
}
