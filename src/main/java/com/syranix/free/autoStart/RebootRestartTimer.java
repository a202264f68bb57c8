/*
 * Re-arms stored schedules and restarts background work when the device finishes booting. It reads
 * every stored AutoStartSchedule, sets alarms again for the scheduled one-off entries, and closes
 * the database. It then runs the check-post refresh and starts activity recognition if it is
 * active.
 */
package com.syranix.free.autoStart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syranix.free.autoStart.activity.AutoStartDatabaseMgr;
import com.syranix.free.autoStart.activity.AutoStartSchedule;
import com.syranix.free.autoStart.activityDetection.ActivityRecognitionController;
import com.syranix.free.classic.checkPost.CheckPostNotificationService;

import java.util.List;

public class RebootRestartTimer extends BroadcastReceiver {
	private static final String TAG = "RebootRestartTimer";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other broadcast action is ignored, so nothing runs unless the intent carries the
		// boot-completed action.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			// Restart Alarms
			Log.i(TAG, "onReceive");
			
			// refresh auto start alarms
			AutoStartDatabaseMgr manager = new AutoStartDatabaseMgr(context);
			manager.open();
			List<AutoStartSchedule> autoStartList = manager.getAll();
			for (AutoStartSchedule autoStart : autoStartList) {
				// Repeating entries are skipped. Only entries that are both scheduled and
				// non-repeating get scheduleAlarms with true as the second argument.
				if (autoStart.isScheduled() && !autoStart.isRepeating()) {
					autoStart.scheduleAlarms(context, true);
				}
			}
			manager.close();
			
			// refresh check post alarms
			CheckPostNotificationService.runCheckPosts(context);
			
			ActivityRecognitionController.startIfActive(context);
		}
	}
}
