/*
 * Handles the remove action of the driver notification by cancelling notification 159786 only. It
 * opens no screen and leaves the recognition flag and the restart alarm as they are.
 */
package com.syranix.free.autoStart.activityDetection;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RemoveNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("CancelActivityRecognitionReceiver", "onReceive");
		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
		mNotifyMgr.cancel(159786);
	}
}
