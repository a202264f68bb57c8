/*
 * Click handler that hides a hint view and records in the activity's shared preferences that the
 * drag-and-drop hint should no longer be displayed.
 */
package com.syranix.free.classic.activity;

import android.content.SharedPreferences;
import android.view.View;

class DragHintDismissListener implements View.OnClickListener {

	final EditRideActivity activity;

	private final View hintView;
	private final SharedPreferences activityPreferences;

	DragHintDismissListener(EditRideActivity activity, View hintView, SharedPreferences activityPreferences) {
		this.activity = activity;
		this.hintView = hintView;
		this.activityPreferences = activityPreferences;
	}

	@Override
	public void onClick(View v) {
		this.hintView.setVisibility(View.GONE);
		SharedPreferences.Editor editor = activityPreferences.edit();
		editor.putBoolean("DisplayDragAndDropView", false);
		// commit writes synchronously, so the flag is stored before the click handler returns.
		editor.commit();
	}

}
