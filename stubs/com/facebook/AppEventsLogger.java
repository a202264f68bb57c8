// Stand-in for the Facebook SDK's AppEventsLogger (analytics): logs each event it is given
// (android.util.Log, tag AppEventsLogger) and sends nothing.
package com.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Writes each event to the Android log and sends nothing, unlike the Facebook SDK's logger, which
 * uploads events to Facebook.
 */
public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";

	private final String packageName;

	private AppEventsLogger(Context context) {
		this.packageName = context.getPackageName();
	}

	public static void activateApp(Context context) {
		Log.i(TAG, context.getPackageName() + ": activateApp");
	}

	public static void deactivateApp(Context context) {
		Log.i(TAG, context.getPackageName() + ": deactivateApp");
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger(context);
	}

	public void logEvent(String eventName) {
		Log.i(TAG, packageName + ": " + eventName);
	}

	public void logEvent(String eventName, double valueToSum) {
		Log.i(TAG, packageName + ": " + eventName + " " + valueToSum);
	}

	public void logEvent(String eventName, Bundle parameters) {
		StringBuilder text = new StringBuilder(packageName + ": " + eventName);
		for (String key : parameters.keySet()) {
			text.append(' ').append(key).append('=').append(parameters.get(key));
		}
		Log.i(TAG, text.toString());
	}
}
