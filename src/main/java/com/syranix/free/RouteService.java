/*
 * Keeps a ridesharing session alive behind a foreground notification while activities bind to it.
 * createRide creates a single DynamicRidesharingInitializer on first use and reuses it afterwards;
 * getRoute exposes its PathRunner, and stop or stopAndSave end it, each first changing the
 * notification text and then asking the initializer to stop with a callback. Without an
 * initializer, stopping only broadcasts StopDynamicRideSharing, which this service also listens
 * for.
 */
package com.syranix.free;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.as;
import android.util.Log;

import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.database.PointName;
import com.syranix.free.database.TransportMode;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;
import com.syranix.free.image.route.PathRunner;
import com.syranix.free.waitingActivity.DynamicRidesharingInitializer;
import com.syranix.free.waitingActivity.RunningRouteCloseReceiver;

public class RouteService extends Service {

	/**
	 * Null whenever no ride exists; onCreate and stopRidesharing clear it.
	 */
	DynamicRidesharingInitializer initializer = null;

	// This is the object that receives interactions from clients.
	private final IBinder binder = new RouteServiceBinder(this);

	/**
	 * Tapping the notification reopens TopActivity. Only the Running state adds a cancel action,
	 * which broadcasts to RunningRouteCloseReceiver with the cancel message string as its action;
	 * both pending intents use request code 0 and are immutable.
	 */
	private void showNotification(RunState runState) {
		Log.d("RouteService", "showNotification start");
		Intent openIntent = new Intent();
		openIntent.putExtra("Notification", true);
		openIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		openIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		openIntent.setAction(Intent.ACTION_MAIN);
		openIntent.setComponent(new ComponentName(getApplicationContext(), TopActivity.class));

		PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 0, openIntent, PendingIntent.FLAG_IMMUTABLE);
		Intent cancel = new Intent(this, RunningRouteCloseReceiver.class);
		cancel.setAction(getResources().getString(R.string.cancel_message));
		PendingIntent cancelIntent = PendingIntent.getBroadcast(this, 0, cancel, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		String notificationText;
		// Save, and any state other than Running and Stop, gets the save text.
		if (runState.equals(RunState.Running)) {
			notificationText = getResources().getString(R.string.on_record);
		} else if (runState.equals(RunState.Stop)) {
			notificationText = getResources().getString(R.string.on_stop);
		} else {
			notificationText = getResources().getString(R.string.save_running_activity);
		}

		as mBuilder = new as(
				this)
				.a(R.drawable.app_icon_white)
				.a(getResources().getString(R.string.app_name))
				.b(notificationText).a(contentPendingIntent).a(0L).b(1);
		if (runState.equals(RunState.Running)) {
			mBuilder.a(android.R.drawable.ic_menu_close_clear_cancel, getResources().getString(R.string.cancel_message), cancelIntent);
		}
		Notification notification = mBuilder.a();
		// Each call reuses the fixed NOTIFICATION id, so the shown notification is replaced rather
		// than duplicated.
		startForeground(NOTIFICATION, notification);

		Log.d("RouteService", "showNotification end");
	}

	private void stopRidesharing() {
		sendBroadcast(new Intent("StopDynamicRideSharing"));
		initializer = null;
	}

	public DynamicRidesharingInitializer getInitializer() {
		return initializer;
	}

	/**
	 * With a ride, this shows the Stop text and lets the initializer finish through a waiting
	 * callback; without one, it only broadcasts the stop.
	 */
	public void stop(Activity activity) {
		if (initializer != null) {
			showNotification(RunState.Stop);
			initializer.stop(activity, new RouteServiceWaitingCallback(this));
		} else {
			stopRidesharing();
		}
	}

	/**
	 * Returns false when it creates a new initializer and true when one already exists, in which
	 * case every argument is ignored, so a second call with different parameters keeps the first
	 * ride.
	 */
	public boolean createRide(Context context, Application application, TransportMode transportMode,
			PointName destinationPoint, int timeMode, HitchhikerConfiguration config,
			DriverProfil driverProfil, boolean startClose, Long cartagalPathId, Long pathMgrId,
			boolean reversePath, boolean autoStart) {
		boolean result = false;
		boolean createNew = (initializer == null);
		if (createNew) {
			initializer = DynamicRidesharingInitializer.create(context, application, transportMode, destinationPoint,
					timeMode, config, driverProfil, startClose, cartagalPathId, pathMgrId, reversePath, autoStart);
		} else {
			result = true;
		}
		return result;
	}

	public PathRunner getRoute() {
		PathRunner result = null;
		if (initializer != null)
			result = initializer.getRideController();
		return result;
	}

	/**
	 * Works like stop, but shows the Save text and passes a callback bound to the calling
	 * activity.
	 */
	public void stopAndSave(Activity activity) {
		Log.v("RouteService", "stopAndSave Starting");
		if (initializer != null) {
			showNotification(RunState.Save);
			initializer.stop(activity, new RouteServiceActivityCallback(this, activity));
		} else {
			stopRidesharing();
		}
		Log.v("RouteService", "stopAndSave ended");
	}

	private BroadcastReceiver stopReceiver = new RouteServiceStopReceiver(this);

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}

	@Override
	public void onCreate() {
		Log.i("RouteService", "onCreate");
		// Display a notification about us starting. We put an icon in the
		// status
		// bar.
		initializer = null;
		showNotification(RunState.Running);
		registerReceiver(this.stopReceiver, new IntentFilter("StopDynamicRideSharing"), Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onDestroy() {

		Log.i("RouteService", "onDestroy");
		unregisterReceiver(this.stopReceiver);
		// Make sure our notification is gone.
		NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(
				Context.NOTIFICATION_SERVICE);
		// Cancels the same id that startForeground used.
		mNotificationManager.cancel(NOTIFICATION);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("RouteService", "Received start id " + startId + ": " + intent);
	    // START_NOT_STICKY means the system does not restart the service on its own if the process
	    // is killed.
	    return START_NOT_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Log.e("RouteService", "onTaskRemoved");
		// Swiping the app away stops the ride with no activity.
		stop(null);
	}

	private static final int NOTIFICATION = 1;
}
