/*
 * Turns Google Play activity-recognition updates on or off behind an "IsActive" flag kept in the
 * "ActivityRecognition" shared preferences. Each static entry point builds a new controller with a
 * START or STOP mode and calls connect. The client is given this object as both its c and d
 * callbacks. a(Bundle) then either passes the service PendingIntent with an interval, or removes
 * and cancels it. a(connectionResult) schedules one retry of connect a minute later.
 */
package com.syranix.free.autoStart.activityDetection;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.c;
import com.google.android.gms.common.d;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ActivityRecognitionController implements c, d{
	private final static String SHARED_PREFS_NAME = "ActivityRecognition";
	private final static String FIRST_LAUNCH_KEY = "FirstLaunch";
	private final static String IS_ACTIVE_KEY = "IsActive";

	private com.google.android.gms.location.a_2 client;
	private final RecognitionAction mode;
	private PendingIntent pendingIntent;

	public ActivityRecognitionController(Context context, RecognitionAction mode){
		this.mode = mode;
		client = new com.google.android.gms.location.a_2(context, this, this);
		// Every instance uses the same request code and service intent, so a STOP controller
		// rebuilds a PendingIntent that matches the one a START controller used.
		pendingIntent = PendingIntent.getService(context, 8876548, new Intent(context, ActivityRecognitionIntentService.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE); 
	}

	public static void stopRecognition(Context context){
		new ActivityRecognitionController(context, RecognitionAction.STOP).connect();
	}

	/**
	 * commit writes synchronously before acting, so startIfActive reads the new value. true starts
	 * updates and false stops them.
	 */
	public static void setActive(Context context, boolean isActive){
		SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(IS_ACTIVE_KEY, isActive);
		editor.commit();
		if (isActive)
			startIfActive(context);
		else
			stopRecognition(context);
	}

	public static void startIfActive(Context context){
		// Defaults to true: recognition counts as active until setActive(false) has been stored.
		boolean isActive = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).getBoolean(IS_ACTIVE_KEY, true);
		if (isActive)
			new ActivityRecognitionController(context, RecognitionAction.START).connect();
	}

	public static void startOnFirstLaunch(Context context){
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// FirstLaunch is set to true the first time, so later calls do nothing, whatever
		// startIfActive decided then.
		if (!prefs.getBoolean(FIRST_LAUNCH_KEY, false)){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(FIRST_LAUNCH_KEY, true);
			editor.commit();
			startIfActive(context);
		}
	}

	public static boolean isActive(Context context){
		return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).getBoolean(IS_ACTIVE_KEY, true);
	}

	@Override
	public void a() {
		Log.d("ActivityRecognition", "onDisconnected");
	}

	@Override
	public void a(Bundle bundle) {
		Log.d("ActivityRecognition", "onConnected");
		// START passes 180000 ms (3 × 60 × 1000) and the pending intent. STOP passes only the
		// intent and then cancels it so it cannot fire again.
		if (mode.equals(RecognitionAction.START))
			client.a(3 * 60 * 1000,
					pendingIntent);
		else
		{
			client.a(pendingIntent);
			pendingIntent.cancel();
		}

		client.b();
		Log.d("ActivityRecognition", "onConnected - end");
	}

	@Override
	public void a(com.google.android.gms.common.a_2 connectionResult) {
		Log.d("ActivityRecognition", "onConnectionFailed");
		// A one-thread scheduler runs a single RetryConnectTask after one minute. shutdown still
		// lets that delayed task run, and then the thread ends.
		ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
		scheduler.schedule(new RetryConnectTask(this), 1, TimeUnit.MINUTES);
		scheduler.shutdown();
	}

	public void connect(){
		// Any Throwable from client.a() is logged and swallowed, so callers and RetryConnectTask
		// never see it.
		try{
			client.a();
		}catch(Throwable e){
			Log.d("ActivityRecognition", "start fail: " + e.getMessage());
		}
	}
}
