/*
 * Foreground service that hosts a ProximityMonitor for each start request. onStartCommand reads
 * the launcher data and timeout from the intent, starts the monitor and shows the ongoing
 * notification. The monitor reports completion, by a match or by timeout, through stop(), which
 * calls stopSelf. onDestroy tears the monitor down and, for a PUNCTUAL entry, deletes that entry
 * from the auto-start database.
 */
package com.syranix.free.autoStart.pathLauncher.customProximityMgr2;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.as;
import android.util.Log;

import com.syranix.free.R;
import com.syranix.free.autoStart.activity.AutoStartDatabaseMgr;
import com.syranix.free.autoStart.activity.AutoStartMgrActivity;
import com.syranix.free.autoStart.pathLauncher.CancelAutoStartReceiver;
import com.syranix.free.autoStart.pathLauncher.model.DayAutoLauncherData;
import com.syranix.free.autoStart.pathLauncher.model.RepeatType;

public class ProximityLocationService extends Service implements StopCallback {
	private ProximityMonitor monitor = null;
	private final IBinder binder = new LocalBinder(this);
	private DayAutoLauncherData launcherData = null;

	@Override
	public IBinder onBind(final Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		Log.i("ProximityLocationService", "onCreate");
	}

	@Override
	public synchronized void onDestroy() {
		if (monitor != null) {
			monitor.destroy();
			monitor = null;
			// A PUNCTUAL entry is removed by its stored position once its monitor is torn down;
			// entries with other repeat types stay in the database.
			if (launcherData != null && launcherData.getRepeatType().equals(RepeatType.PUNCTUAL)) {
				AutoStartDatabaseMgr mgr = new AutoStartDatabaseMgr( ProximityLocationService.this );
				mgr.open();
				mgr.deleteById(launcherData.getPosition());
				mgr.close();
			}
			launcherData = null;
		}
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		Log.i("ProximityLocationService", "onStartCommand");

		launcherData = intent.getParcelableExtra("AutoLauncherData");
		// TimeToStop is a delay in milliseconds; when it is absent it defaults to 0, so the
		// timeout fires almost at once.
		long timeToStopMs = intent.getLongExtra("TimeToStop", 0);
		monitor = new ProximityMonitor(getApplicationContext(), timeToStopMs, launcherData, this);
		monitor.start();

		showForegroundNotification();

		// The system does not recreate this service with a null intent after killing it.
		return Service.START_NOT_STICKY;
	}

	@SuppressWarnings("deprecation")
	private void showForegroundNotification() {
		Log.d("ProximityLocationService", "showNotification start");

		Intent targetIntent = new Intent(this, AutoStartMgrActivity.class);
		// Tapping the notification opens the auto-start manager and reuses its top instance;
		// NEW_TASK is required when starting from a service.
		targetIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		@SuppressWarnings("rawtypes")
		PendingIntent contentIntent = PendingIntent.getActivity(
				this, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// Cancel button creation in notification view
		Intent deleteIntent = new Intent(this, CancelAutoStartReceiver.class);
		// The cancel action string is the cancel_message resource, the same text as the button
		// label.
		deleteIntent.setAction(getResources().getString(R.string.cancel_message));
		@SuppressWarnings("rawtypes")
		PendingIntent deletePendingintent = PendingIntent.getBroadcast(
				this, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); 

		as notificationBuilder = 
				new as(this)
		.a(R.drawable.app_icon_white)
		.a(getResources().getString(R.string.app_name))
		.b(getResources().getString(R.string.top_activity_auto_start_button) + "...")
		.a(contentIntent)
		.a(0L)
		.b(1)
		.a(android.R.drawable.ic_menu_close_clear_cancel, getResources().getString(R.string.cancel_message), deletePendingintent);
		Notification notification = notificationBuilder.a();

		final int progressBarNotificationId = 1789434;
		// Running in the foreground keeps the service alive while the monitor waits for a fix.
		startForeground(progressBarNotificationId, notification);
		
		Log.d("ProximityLocationService", "showNotification end");
	}

	@Override
	public synchronized void stop() {
		if (monitor != null) {
			this.stopSelf();
			monitor = null;
		}
		
	}

}
