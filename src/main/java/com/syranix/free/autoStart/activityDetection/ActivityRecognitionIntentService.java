/*
 * Reacts to recognition intents. When ActivityRecognitionResult.a(intent) is true, it reads the
 * most probable activity from result.a(). If that activity's confidence value is above 80 and its
 * type is IN_VEHICLE, it posts a driver notification (skipped while the app is in the foreground),
 * sets a wake-up alarm 20 hours ahead to restart recognition, and stops recognition now. The
 * notification opens FavorisActivity with the car mode. It carries two actions, handled by
 * RemoveNotificationReceiver and CancelActivityRecognitionReceiver, and both of them cancel
 * notification id 159786. Other activity types are only logged.
 */
package com.syranix.free.autoStart.activityDetection;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.as;
import android.util.Log;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.syranix.free.AppApplication;
import com.syranix.free.R;
import com.syranix.free.database.TransportMode;
import com.syranix.free.favorisActivity.FavorisActivity;

public class ActivityRecognitionIntentService extends IntentService  {

	public ActivityRecognitionIntentService() {
		super("ActivityRecognitionIntentService");
	}

	/**
	 * Gives a log label for a DetectedActivity type. Any value not listed falls back to "unknown".
	 */
	private String activityName(int activityType){
		switch(activityType){
		case DetectedActivity.IN_VEHICLE: return "in_vehicle";
		case DetectedActivity.ON_BICYCLE: return "on_bicycle";
		case DetectedActivity.ON_FOOT: return "on_foot";
		case DetectedActivity.STILL: return "still";
		case DetectedActivity.TILTING: return "tilting";
		case DetectedActivity.UNKNOWN: return "unknown";
		}

		return "unknown";
	}

	private void scheduleRestart(){
		// 1000 × 60 × 60 × 20 = 72,000,000 ms. The int product stays below Integer.MAX_VALUE, so
		// it does not overflow before it is widened to long.
		long delayTime = 1000 * 60 * 60 * 20; //20 heures
		long time = System.currentTimeMillis() + delayTime;
		Intent intentAlarm = new Intent(getApplicationContext(), StartActivityRecognitionHandler.class);
		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this request code and intent
		// before it creates the new one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 5744445, intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
		// Recognition stops right after the alarm is set. StartActivityRecognitionHandler restarts
		// it when the alarm fires, but only if the flag is still active.
		ActivityRecognitionController.stopRecognition(getApplicationContext());
	}

	private void showDriverNotification(TransportMode mode){
		AppApplication application = ((AppApplication)getApplication());
		// Returning here skips only the notification. handleActivity still schedules the restart
		// and stops recognition.
		if (application.isInForeground()) return;
		Intent resultIntent = new Intent(this, FavorisActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FavorisActivity receives the TransportMode ordinal under "Vehicle", here the ordinal of
		// Car.
		resultIntent.putExtra("Vehicle", mode.ordinal());
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		as builder
	     = new as(this)
			.a(R.drawable.app_icon_white)
	    .a(getResources().getString(R.string.app_name))
	    .b(getResources().getString(R.string.detect_activity_driver))
	    .a(contentIntent)
	    .a(true);

		Intent cancelIntent = new Intent(this, CancelActivityRecognitionReceiver.class);
		PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(this, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Intent removePendingIntent = new Intent(this, RemoveNotificationReceiver.class);
		PendingIntent removeNotificationPendingIntent = PendingIntent.getBroadcast(this, 0, removePendingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		builder.a(0L).b(Notification.PRIORITY_HIGH)
			.a(android.R.drawable.ic_menu_close_clear_cancel, getResources().getString(R.string.favoris_activity_remove_action), removeNotificationPendingIntent)
			.a(R.drawable.settings, getResources().getString(R.string.detect_activity_desactive), cancelPendingIntent);

		NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		Notification notification = builder.a();
		// Plain assignment replaces any flags the builder set with only-alert-once and
		// auto-cancel.
		notification.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
		// The fixed id means a later detection replaces this notification, and both action
		// receivers cancel it by the same id.
		mNotifyMgr.notify(159786, notification);
	}

	private void handleActivity(int activityType){
		// Only IN_VEHICLE triggers any action. The notification is shown before the restart alarm
		// is set.
		if (activityType == DetectedActivity.IN_VEHICLE){
			showDriverNotification(TransportMode.Car);
			scheduleRestart();
		}
	}

	protected void onHandleIntent(Intent intent) {
		if (ActivityRecognitionResult.a(intent)) {
			Log.d("ActivityRecognition", "hasResult");
			ActivityRecognitionResult result = ActivityRecognitionResult.b(intent);
			DetectedActivity mostProbableActivity
			= result.a();

			int confidence = mostProbableActivity.b();
			Log.d("ActivityRecognition", "confidence=" + confidence);
			// The test is strictly greater than 80, so a reading of exactly 80 is ignored.
			if (confidence > 80){
				int activityType = mostProbableActivity.a();
				Log.d("ActivityRecognition", "activityType=" + activityName(activityType));
				handleActivity(activityType);
			}
		}
	}
}
