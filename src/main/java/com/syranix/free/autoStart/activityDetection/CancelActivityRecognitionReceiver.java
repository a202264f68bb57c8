/*
 * Handles the settings action of the driver notification. It cancels notification 159786 and opens
 * the screen built by DynamicParamPrefs.createIntent. It does not change the stored recognition
 * flag itself.
 */
package com.syranix.free.autoStart.activityDetection;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syranix.free.dynamicParameters.DynamicParamPrefs;

public class CancelActivityRecognitionReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("CancelActivityRecognitionReceiver", "onReceive");
		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
		mNotifyMgr.cancel(159786);
		Intent intentActivity = DynamicParamPrefs.createIntent(context);
		// The flag is needed because the activity is started from a receiver Context, not from an
		// Activity.
		intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intentActivity);
	}
}
