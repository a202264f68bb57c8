package com.syranix.free.userGuide;

import android.view.View;

/** Met fin à l'activité d'aide sur l'utilisation de l'application. */
class ExitClickListener implements View.OnClickListener {
	/**
	 * Only this activity is closed.
	 */
	final UserGuideActivity activity;
	
	ExitClickListener(UserGuideActivity activity){
		this.activity = activity;
	}

	/**
	 * Closes the guide without changing any saved preference.
	 */
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
