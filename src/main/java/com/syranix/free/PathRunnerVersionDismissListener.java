package com.syranix.free;

import android.content.SharedPreferences;
import android.view.View;

/**
 * Dismissing the version checking view and saving preferences
 */
class PathRunnerVersionDismissListener implements View.OnClickListener {
	/**
	 * Enclosing activity
	 */
	final PathRunnerActivity activity;

	/**
	 * Dismissable view
	 */
	private final View dismissView;

	/**
	 * Constructor
	 * 
	 * @param activity Enclosing activity
	 * @param dismissView Dismissable view
	 */
	PathRunnerVersionDismissListener(PathRunnerActivity activity,
			View dismissView) {
		// Keeping activity and view references
		this.activity = activity;
		this.dismissView = dismissView;
	}

	@Override
	public void onClick(View v) {
		// Hide the page
		dismissView.setVisibility(View.GONE);
		// Block the view from coming back
		SharedPreferences.Editor editor = activity.preferences.edit();
		// The DisplayCheckVersion key is stored as false. commit writes to disk before the click
		// returns, whereas apply would write in the background.
		editor.putBoolean("DisplayCheckVersion", false);
		editor.commit();
	}
}
