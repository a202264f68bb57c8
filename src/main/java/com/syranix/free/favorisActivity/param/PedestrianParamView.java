/*
 * Binds the pedestrian seat slider to a HitchhikerConfiguration. bind sets the bar and label from
 * the stored seat count. PedestrianSeatSeekListener then writes each change back through
 * updateSeatCount and notifies the listener.
 */
package com.syranix.free.favorisActivity.param;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;

public class PedestrianParamView {
	private final View view;
	private final HitchhikerConfiguration configuration;
	final ParamListener listener;
	
	public PedestrianParamView(View view, HitchhikerConfiguration configuration, 
								   ParamListener listener) {
		this.configuration = configuration;
		this.view = view;
		this.listener = listener;
	}

	final void updateSeatCount(int progress) {
		TextView seat = (TextView) view.findViewById(R.id.parameters_pedestrian_seat_nbr_TextView);
		// Progress 0 to 3 maps to 1 to 4 seats.
		int nbrProgress = progress + 1;
		seat.setText(String.valueOf(nbrProgress));
		configuration.setSeatNumber(nbrProgress);
	}

	private void setupSeatSeekBar() {
		int progress = configuration.getSeatNumber();

		SeekBar sb = (SeekBar) view.findViewById(R.id.parameters_pedestrian_seat_nbr_SeekBar);
		// The listener is attached before setProgress. A stored count other than 1 therefore
		// changes the progress from 0, which fires onProgressChanged and returnResult during bind.
		sb.setOnSeekBarChangeListener(new PedestrianSeatSeekListener(this));
		sb.setProgress(progress - 1);
		sb.setKeyProgressIncrement(1);
		sb.setMax(3);

		TextView tcn = (TextView) view.findViewById(R.id.parameters_pedestrian_seat_nbr_TextView);
		tcn.setText(String.valueOf(progress));
	}

	public void bind() {
		setupSeatSeekBar();
	}
}
