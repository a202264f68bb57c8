/*
 * Receives the 20-hour alarm and restarts recognition through startIfActive. Nothing starts if the
 * stored flag has since become false.
 */
package com.syranix.free.autoStart.activityDetection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StartActivityRecognitionHandler extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("ActivityRecognition", "startActivityRecognitionHandler");
		ActivityRecognitionController.startIfActive(context);
	}
}
