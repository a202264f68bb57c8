/*
 * Seat slider listener for the pedestrian screen. Every progress change, user or programmatic,
 * updates the seat count and then notifies the listener if one is set.
 */
package com.syranix.free.favorisActivity.param;

import android.widget.SeekBar;

class PedestrianSeatSeekListener implements SeekBar.OnSeekBarChangeListener {
	final PedestrianParamView owner;

	PedestrianSeatSeekListener(PedestrianParamView owner) {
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
