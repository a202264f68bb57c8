/*
 * Seek bar listener that turns the bar's progress into a new schedule time for the ride being
 * edited, then refreshes the destination details.
 */
package com.syranix.free.classic.activity;

import android.widget.SeekBar;

class DurationSeekListener implements SeekBar.OnSeekBarChangeListener {

	final EditRideActivity activity;

	private final long baseProgress;

	DurationSeekListener(EditRideActivity activity, long baseProgress) {
		this.activity = activity;
		this.baseProgress = baseProgress;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		activity.isEditing = true;
		// The bar holds only an offset: with baseProgress 1000 and progress 30 the schedule time
		// becomes 1030. fromUser is not checked, so moves made in code also mark the ride as
		// edited and date-changed.
		long newTime = baseProgress + progress;
		activity.traveler.getRideInfo().getSchedule().setTime(newTime);
		activity.traveler.getRideStatus().setDateChange(true);
		activity.showDestinationInfo();
	}

}
