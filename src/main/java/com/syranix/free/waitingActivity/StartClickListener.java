/*
 * Handles the start button. Shutting down the main executor drops the scheduled delayed start, so
 * the start then runs only once, right away.
 */
package com.syranix.free.waitingActivity;

import android.view.View;

class StartClickListener implements View.OnClickListener {

	final DynamicRidesharingInitializer owner;

	StartClickListener(DynamicRidesharingInitializer owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		owner.mainExecutor.shutdownNow();
		new StartConnectionRunnable(owner).run();
	}
}
