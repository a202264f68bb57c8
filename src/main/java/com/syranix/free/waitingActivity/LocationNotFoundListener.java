/*
 * Explains a failed location lookup by opening a dialog that shows an inflated help layout. The
 * dialog has one button, which closes it through DialogDismissListener.
 */
package com.syranix.free.waitingActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.syranix.free.R;

/**
 * Listens to the click of the button to question the failure to find the user location.
 *
 */
class LocationNotFoundListener implements View.OnClickListener {
	private final Activity activity;

	LocationNotFoundListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LayoutInflater inflater = activity.getLayoutInflater();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Inflating with a null root is the usual pattern for a dialog's content view, because the
		// builder supplies the parent.
		builder.setView(inflater.inflate(R.layout.localisation_not_found_dialog, null))
		.setTitle(R.string.why_location_not_found)
		.setPositiveButton(R.string.neutral_exit_message, new DialogDismissListener());
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
