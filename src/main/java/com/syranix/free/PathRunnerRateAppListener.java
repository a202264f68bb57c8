package com.syranix.free;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Changing activity by launching Google Play application page 
 *
 */
class PathRunnerRateAppListener implements View.OnClickListener {
	/**
	 * Enclosing activity
	 */
	final PathRunnerActivity activity;

	/**
	 * Constructor
	 * @param activity Enclosing activity
	 */
	PathRunnerRateAppListener(PathRunnerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Open the application page, in the browser if the market app is missing
		try {
			// The market scheme needs a store app. If none can handle it, startActivity throws and
			// the catch opens the same page over http instead.
			Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
			Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
			myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    activity.startActivity(myAppLinkToMarket);
		} catch (Exception e) {
			Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName());
			Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
			myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    activity.startActivity(myAppLinkToMarket);
		}
	}
}
