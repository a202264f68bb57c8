/*
 * Tracks the departure slider: each change stores the progress as departureIndex and refreshes the
 * label, and releasing the slider checks sign-up.
 */
package com.syranix.free.waitingActivity;

import android.widget.SeekBar;

import com.syranix.free.classic.activity.SignUpDialog;
import com.syranix.free.signup.UserProfil;

class TimeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final SelectVehicleActivity activity;
	private final SeekBar bar;
	
	TimeSeekBarListener(SelectVehicleActivity activity, SeekBar bar) {
		this.activity = activity;
		this.bar = bar;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		activity.departureIndex = progress;
		activity.updateDepartureLabel();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// A delayed departure needs a signed-up user.
		if (activity.departureIndex > 0 && UserProfil.loadUserId(activity) == null) {
			SignUpDialog.showSignUpDialog(activity);
			// Resetting to 0 makes the SeekBar call onProgressChanged again, so departureIndex and
			// the label also return to 0.
			bar.setProgress(0);
		}
	}
}
