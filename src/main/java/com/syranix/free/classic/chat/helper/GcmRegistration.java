/*
 * Keeps a registration id in the private "CHAT" preferences, tagged with the app's versionCode.
 * Every read goes through getStoredRegistrationId, which returns "" when nothing is stored or the
 * stored version differs, so an app upgrade forces a new fetch. register fetches on a background
 * task and saves the result through SaveRegistrationCallback. getOrFetchRegistrationId fetches on
 * the calling thread without saving, and getRegistrationId never fetches.
 */
package com.syranix.free.classic.chat.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;

public class GcmRegistration {

	public static String apiKey = "YOUR_API_KEY";
	public static String senderId = "YOUR_SENDER_ID";

	public static void register(Context context) {
		SaveRegistrationCallback registrationCallback = new SaveRegistrationCallback(context);
		registerIfNeeded(context, registrationCallback);
	}

	public static void registerIfNeeded(Context context, RegistrationListener registrationCallback) {
		try {
			// Any exception while obtaining this object or reading preferences is printed and
			// swallowed, and then no task is started.
			com.google.android.gms.b.a_2 gcm = com.google.android.gms.b.a_2.a(context);
			String regId = getStoredRegistrationId(context);
			// A task is started only when there is no stored id for the current version.
			if (regId.isEmpty()) {
				RegisterTask task = new RegisterTask(context, gcm, registrationCallback);
				task.execute();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public static void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = context.getSharedPreferences("CHAT", Context.MODE_PRIVATE);
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		editor.putInt("appVersion", appVersion);
		// commit writes synchronously, so the id is stored by the time this method returns.
		editor.commit();
	}

	public static String getRegistrationId(Context context) {
		String regId = null;
		try {
			String storedRegId = getStoredRegistrationId(context);
			// Turns the "" returned for no current id into null for callers.
			if (!storedRegId.isEmpty()) {
				regId = storedRegId;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return regId;
	}

	static String fetchRegistrationId(Context context, com.google.android.gms.b.a_2 gcm, RegistrationListener registrationCallback) {
		String registrationId = null;
		try {
			// Runs on the caller's thread. On IOException the result stays null and the callback
			// is skipped.
			registrationId = gcm.a(senderId);
			if (registrationCallback != null) {
				// The callback runs on the same thread that fetched, which for register is the
				// task's background thread.
				registrationCallback.onRegistered(registrationId);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return registrationId;
	}

	public static String getOrFetchRegistrationId(Context context) {
		String registrationId = null;
		try {
			com.google.android.gms.b.a_2 gcm = com.google.android.gms.b.a_2.a(context);
			registrationId = getStoredRegistrationId(context);

			// An id fetched here is returned but not stored, because the callback passed is null.
			if (registrationId.isEmpty()) {
				registrationId = fetchRegistrationId(context, gcm, null);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return registrationId;
	}

	private static String getStoredRegistrationId(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("CHAT", Context.MODE_PRIVATE);
		String registrationId = prefs.getString("registration_id", "");
		if (registrationId.isEmpty()) {
			registrationId = "";
		} else {
			// an id stored by another app version is discarded
			int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
			int currentVersion = getAppVersion(context);
			if (registeredVersion != currentVersion) {
				registrationId = "";
			}
		}
		return registrationId;
	}

	private static int getAppVersion(Context context) {
		int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

}
