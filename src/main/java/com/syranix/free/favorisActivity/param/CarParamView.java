/*
 * Binds the seat and price sliders of the car parameter screen to a DriverProfil. bind builds both
 * bars from the profile. The attached listeners then write each change back into the profile and
 * notify the ParamListener.
 */
package com.syranix.free.favorisActivity.param;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.customActivity.CurrencyConverter;
import com.syranix.free.customActivity.DriverProfil;

import java.util.Locale;

public class CarParamView {
	private final View view;
	final DriverProfil profile;
	final ParamListener listener;
	/**
	 * Stays null with the three-argument constructor, which hides the total-price part of the
	 * label.
	 */
	private final Long pathId;
	
	public CarParamView(View view, DriverProfil profile, 
								   ParamListener listener) {
		this.view = view;
		this.profile = profile;
		this.listener = listener;
		this.pathId = null;
	}

	public CarParamView(View view, DriverProfil profile, 
								   ParamListener listener, 
								   Long pathId) {
		this.view = view;
		this.profile = profile;
		this.listener = listener;
		this.pathId = pathId;
	}
	
	/**
	 * The incoming price is five times the per-unit value, so dividing by 5 gives what is shown.
	 * With a pathId, pathId / 1000 uses integer division. For example, price 2.00 becomes 0.40,
	 * and pathId 2500 multiplies it by 2 to give 0.80. Any pathId under 1000 gives 0.
	 */
	final void updatePrice(float price, String distanceUnit, String currencySymbol) {
		price /= 5;

		TextView txv = (TextView) view.findViewById(R.id.parameters_car_price_TextView);
		String priceText = String.format("%.2f", price) + " " + distanceUnit;

		if (pathId != null) {
			float price2 = price * (pathId / 1000); 
			priceText = String.format("%.2f", price2) + " " + currencySymbol + " (" + priceText + ")";
		}

		txv.setText(priceText);
	}

	final void updateSeatCount(int progress) {
		TextView tcn = (TextView) view.findViewById(R.id.parameters_car_seat_nbr_TextView);
		// Progress 0 to 3 maps to 1 to 4 seats.
		int nbrProgress = progress + 1;
		tcn.setText(String.valueOf(nbrProgress));
		profile.setTripCount(nbrProgress);
	}

	private void setupSeatSeekBar() {
		int progress = profile.getTripCount();

		SeekBar sb = (SeekBar) view.findViewById(R.id.parameters_car_seat_nbr_SeekBar);
		sb.setProgress(progress - 1);
		sb.setKeyProgressIncrement(1);
		sb.setMax(3);

		TextView tcn = (TextView) view.findViewById(R.id.parameters_car_seat_nbr_TextView);
		tcn.setText(String.valueOf(progress));

		// The listener is attached after setProgress, so the initial value does not trigger
		// returnResult.
		sb.setOnSeekBarChangeListener(new SeatSeekListener(this));
	}

	private void setupPriceSeekBar() {
		// Stays 1 when the commission is 0.1.
		final Double scale = CurrencyConverter.getCommission(view.getContext()).floatValue() / 0.1;

		Locale loc = view.getResources().getConfiguration().locale;
		// Converts the score to five times its value, rounded to cents. For example, score 0.07
		// gives 35 and price 0.35.
		int currentPrice = Double.valueOf(Math.round(profile.getScore() * 100.0 * 5.0)).intValue();

		float price = (float) currentPrice / 100;

		String currencySymbol = CurrencyConverter.getCurrencySymbol(view.getContext());
		String priceUnit = new StringBuilder(String.valueOf(currencySymbol)).
				append("/").
				append(DisplayUtils.getDistanceUnitSymbol(view.getContext())).
				toString().toUpperCase(loc);

		updatePrice(price, priceUnit, currencySymbol);

		SeekBar sb = (SeekBar) view.findViewById(R.id.parameters_car_price_SeekBar);

		// The value is split at 50: below it, steps are doubled; above it, they are compressed by
		// 2/3. For example, with scale 1, price 0.35 gives 17, then 34 on the bar. Price 1.6 gives
		// 80, then (30 * 2 / 3) + 100 = 120. PriceSeekListener applies the inverse.
		int priceSeekValue = Double.valueOf(price / scale * 50).intValue();

		if (priceSeekValue < 50)
			priceSeekValue *= 2;
		else
			priceSeekValue = (priceSeekValue - 50) * 2 / 3 + 100;

		sb.setMax(200);
		sb.setProgress(priceSeekValue);
		sb.setKeyProgressIncrement(1);

		// The ratio 50 / scale turns the listener's unscaled value back into a price.
		sb.setOnSeekBarChangeListener(new PriceSeekListener(this, priceUnit, currencySymbol, 50 / scale));
	}
	
	public void bind() {
		setupSeatSeekBar();
		setupPriceSeekBar();
	}
	
}
