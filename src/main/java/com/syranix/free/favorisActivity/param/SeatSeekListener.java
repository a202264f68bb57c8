/*
 * Seat slider listener for the car screen. Every progress change, user or programmatic, updates
 * the profile's trip count and label and then notifies the listener if one is set.
 */
package com.syranix.free.favorisActivity.param;

import android.widget.SeekBar;

class SeatSeekListener implements SeekBar.OnSeekBarChangeListener {
	final CarParamView owner;

	SeatSeekListener(CarParamView owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		this.owner.updateSeatCount(progress);
		if (this.owner.listener != null) {
			this.owner.listener.returnResult();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
