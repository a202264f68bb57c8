/*
 * Watches GPS until the device comes close enough to a stored reference path, then launches
 * PathRunnerActivity and reports completion through StopCallback. The constructor loads the path
 * points into a nearest-point index. start() holds a partial wake lock, begins a GPS duty cycle,
 * schedules a timeout and starts a one-second provider poll. In each cycle GPS listens for
 * gpsStartDelaySec; if no satellites or fixes arrive, updates pause for gpsRestartDelaySec, and
 * then listening starts again.
 */
package com.syranix.free.autoStart.pathLauncher.customProximityMgr2;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.syranix.free.PathRunnerActivity;
import com.syranix.free.R;
import com.syranix.free.autoStart.pathLauncher.model.DayAutoLauncherData;
import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.database.Path;
import com.syranix.free.database.PathDao;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.path.kdtree.NearestPointFinder;
import com.syranix.free.util.GeoPoint;

import java.util.List;

public class ProximityMonitor implements LocationListener {
	private static int notificationId = 51588;
	/**
	 * Minimum time between requested GPS updates; package-visible so GpsStartTask can read it.
	 */
	static long gpsUpdateIntervalMs = 2 * 60 * 1000; // 2 minutes

	private static long restartPeriodMs = 3 * 60 * 1000; // 3 minutes
	private static long gpsStartDelaySec = 1 * 60; // 1 minute
	/**
	 * Pause length: 180000 / 1000 - 60 = 120 seconds, so listening plus pausing spans one 3-minute
	 * restart period.
	 */
	private static long gpsRestartDelaySec = restartPeriodMs / 1000 - gpsStartDelaySec; 

	/**
	 * Set from the stored Path's isTrafficShown(), and false when no path is stored; when true, it
	 * doubles the fallback thresholds in onLocationChanged.
	 */
	private boolean reversePath;

	private NearestPointFinder pathIndex;
	private Context context;
	/**
	 * Separate handlers let removeCallbacksAndMessages(null) clear one task group (pause/resume,
	 * timeout or poll) without touching the others.
	 */
	private Handler gpsHandler = new Handler();
	private Handler stopHandler = new Handler();
	Handler pollHandler = new Handler();
	/**
	 * True only while a listening window is open; fixes that arrive while it is false are ignored.
	 */
	private Boolean gpsRequested = false;
	private DayAutoLauncherData launcherData;

	private GnssStatus.Callback gpsStatusListener;
	private PowerManager.WakeLock wakeLock;

	private long timeToStopMs;
	/**
	 * Last seen provider state, starting as true, so the warning is posted only on a change,
	 * including on the first poll if GPS is already off.
	 */
	private boolean gpsEnabled = true;
	LocationManager locationManager;
	StopCallback stopCallback;

	@SuppressLint("InvalidWakeLockTag")
	public ProximityMonitor(final Context context, long timeToStopMs, DayAutoLauncherData launcherData, StopCallback stopCallback) {
		Log.d("AndroidProximityMgr", "start");
		PathDao pathDao	= new PathDao(context);
		pathDao.openDatabase();
		// Points come from openRouteTracker with the entry's getToMillis() and isEnabled(); the
		// database is closed once the points and the path have been read.
		List<ExtendedGeoPoint> points = pathDao.openRouteTracker(launcherData.getToMillis(), launcherData.isEnabled()).getPoints();
		Path path	= pathDao.getPath(launcherData.getToMillis());
		if (path != null) {
			reversePath = path.isTrafficShown();
		} else {
			reversePath = false;
		}
		pathDao.close();
		
		pathIndex = new NearestPointFinder(points);
		this.context = context;
		this.launcherData = launcherData;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.timeToStopMs = timeToStopMs;
		this.stopCallback = stopCallback;

		// Get a wakelock to stay running while we try to hits the gps.
		PowerManager powerManager= (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Partial wake lock that keeps the CPU running with the screen off; acquired in start()
		// and released in stop() or after a match.
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");

		gpsStatusListener = new GpsStatusListener(this);
	}

	/**
	 * Called once satellites are seen: clearing gpsHandler cancels the pending PauseGpsRunnable,
	 * so location updates keep running past the listening window.
	 */
	final synchronized void removeGpsListeners() {
		locationManager.unregisterGnssStatusCallback(gpsStatusListener);
		gpsHandler.removeCallbacksAndMessages(null);
	}

	final synchronized void startGpsListener() {
		Log.d("AndroidProximityMgr", "startGPSListener");
		gpsRequested = true;
		locationManager.registerGnssStatusCallback(gpsStatusListener);
		Log.d("AndroidProximityMgr", "startGPSListener 1");
		try {
			// Updates are actually requested in GpsStartTask.onPostExecute; a failure there stops
			// the monitor, while a failure to launch the task is only logged.
			new GpsStartTask(this).execute();
		} catch (Exception ex) {
			Log.d("AndroidProximityMgr", ex.toString());
		}
		Log.d("AndroidProximityMgr", "startGPSListener 2");
		// Ends the listening window after 60 seconds, unless satellites or a fix cancel it first.
		gpsHandler.postDelayed(new PauseGpsRunnable(this), gpsStartDelaySec * 1000);
		Log.d("AndroidProximityMgr", "startGPSListener end");
	}
	/**
	 * Pauses rather than restarts: fixes are ignored, updates are removed, and a new listening
	 * window starts 120 seconds later.
	 */
	final synchronized void restartLocationUpdates() {
		Log.d("AndroidProximityMgr", "restartLocationMgr");
		gpsRequested = false;
		locationManager.removeUpdates(this);
		gpsHandler.postDelayed(new ResumeGpsRunnable(this), gpsRestartDelaySec * 1000);
	}

	private void startPathActivity() {
		Intent i = new Intent(context, PathRunnerActivity.class);
		i.putExtra("AutoStart", true);
		i.putExtra("RefPath", true);
		i.putExtra("ReversePath", launcherData.isEnabled());
		i.putExtra("PathMgrId", launcherData.getFromMillis());
		i.putExtra("PathId", launcherData.getToMillis());
		i.putExtra("Vehicle", launcherData.getAlarmType());
		// Same extras as the broadcast receiver's launch, plus TaxiMode from the driver profile.
		i.putExtra("TaxiMode", launcherData.getDriverProfile().isAvailable());
		i.putExtra("HitchhikerConfiguration", launcherData.getConfiguration());
		i.putExtra("DriverProfil", launcherData.getDriverProfile());
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Log.i("PathStarter","onProximityLocationFind - send startActivity");
		context.startActivity(i);				
	}

	private void cancelGpsNotification() {
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
	}

	private void showGpsDisabledNotification() {
		Log.d("ProximityLauncher", "showNotification start");
		Intent notificationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_IMMUTABLE);

		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_action_warning)
				.setTicker("")
				.setWhen(System.currentTimeMillis())
				.setContentTitle(context.getResources().getString(R.string.app_name))
				.setContentText(context.getResources().getString(R.string.warning_gps_device_disable))
				.setContentIntent(contentIntent)
				.build();
		// Ongoing and not clearable, so it stays until checkGpsProvider or a teardown cancels it;
		// tapping it opens the location source settings.
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, notification);
		Log.d("ProximityLauncher", "showNotification end");
	}

	public void start() {
		wakeLock.acquire();
		startGpsListener();
		Log.d("AndroidProximityMgr","Time to stop : " + timeToStopMs);
		// The timeout is relative to now; with timeToStopMs equal to 0, StopRunnable runs on the
		// next pass of the looper.
		stopHandler.postDelayed(new StopRunnable(this), timeToStopMs);

		pollHandler.postDelayed(new GpsPollRunnable(this), 1000);
	}

	public synchronized void checkGpsProvider() {
		boolean gpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER); 
		// Acts only on transitions: on to off posts the warning, off to on cancels it, and an
		// unchanged state does nothing.
		if (gpsProviderEnabled != gpsEnabled) {
			if (!gpsProviderEnabled)
				showGpsDisabledNotification();
			else
				cancelGpsNotification();
			gpsEnabled = gpsProviderEnabled;
		}

	}

	/**
	 * Leaves stopHandler alone, since it is also called from StopRunnable itself; destroy() clears
	 * the timeout as well.
	 */
	public synchronized void stop() {
		wakeLock.release();
		locationManager.unregisterGnssStatusCallback(gpsStatusListener);
		locationManager.removeUpdates(this);
		cancelGpsNotification();
		gpsRequested = false;

		gpsHandler.removeCallbacksAndMessages(null);
		pollHandler.removeCallbacksAndMessages(null);
	}

	public synchronized void destroy() { 
		stop();
		// Drops a pending StopRunnable so that it cannot call stop() and the owner again after
		// teardown.
		stopHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public synchronized void onLocationChanged(Location location) {
		if (gpsRequested) {
			// Any fix in a listening window cancels the pending pause, so GPS stays on while fixes
			// keep arriving.
			gpsHandler.removeCallbacksAndMessages(null);
			float gpsNoTrafficCoef = 1;
			if (reversePath)
				gpsNoTrafficCoef = 2;

			if (location.getAccuracy() < 50) {
				GeoPoint position = DisplayUtils.toGeoPoint(location);
				Integer index = pathIndex.findNearestIndex(position);
				if (index != null) {
					ExtendedGeoPoint point = (ExtendedGeoPoint) pathIndex.getPoints().get(index);

					float distToPoint = DisplayUtils.distanceBetweenPoints(point, position);

					boolean nearPathEnd = distToPoint < 20;
					if (!nearPathEnd) {
						// Farther from the nearest point is accepted only when that point lies far enough from the path start
						ExtendedGeoPoint start = (ExtendedGeoPoint) pathIndex.getPoints().get(0);
						float distToStart = DisplayUtils.distanceBetweenPoints(point, start);
						nearPathEnd = distToPoint < 50 * gpsNoTrafficCoef && distToStart > 200 * gpsNoTrafficCoef
								|| distToPoint < 100 * gpsNoTrafficCoef && distToStart > 400 * gpsNoTrafficCoef;
					}
					if (nearPathEnd) {
						// Cancel stop Runnable:
						stopHandler.removeCallbacksAndMessages(null);
						// Launches first, then runs the same teardown as stop(), then tells the
						// owner to stop.
						startPathActivity();
						wakeLock.release();

						locationManager.removeUpdates(this);
						locationManager.unregisterGnssStatusCallback(gpsStatusListener);
						cancelGpsNotification();
						gpsHandler.removeCallbacksAndMessages(null);
						pollHandler.removeCallbacksAndMessages(null);
						this.stopCallback.stop();
					}
				}
			}
		}
	}

	/**
	 * Provider on and off changes are tracked by the one-second poll in checkGpsProvider instead
	 * of these callbacks.
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
