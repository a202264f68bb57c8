/*
 * Price slider listener for the car screen. It maps bar progress back to a price, refreshes the
 * label and stores the score as price / 5, then notifies the listener.
 */
package com.syranix.free.favorisActivity.param;

import android.widget.SeekBar;

class PriceSeekListener implements SeekBar.OnSeekBarChangeListener {
	private final String unit;
	private final String currency;
	private final double ratio;
	final CarParamView owner;

	public PriceSeekListener(CarParamView owner, String unit, String currency, double ratio) {
		this.owner = owner;
		this.unit = unit;
		this.ratio = ratio;
		this.currency = currency;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The first half of the bar moves in finer steps than the second half
		int priceProgress;
		// This reverses CarParamView's mapping. For example, progress 120 gives 80, and with ratio
		// 50 the price is 1.60 (score 0.32). Progress 34 gives 17, which is 0.34.
		if (progress < 100)
			priceProgress = progress / 2;
		else
			priceProgress = (progress - 100) * 3 / 2 + 50;

		// Rounds the price to cents before it is shown and stored.
		float price = Double.valueOf(Math.round(priceProgress / this.ratio * 100)).intValue() / 100.0f;
		this.owner.updatePrice(price, this.unit, this.currency);
		this.owner.profile.setScore(price / 5);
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
