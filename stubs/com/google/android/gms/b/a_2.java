// Stand-in for Google Play services' GoogleCloudMessaging (GCM), as the app names it obfuscated;
// gcm.GoogleCloudMessaging is the same class under its plain name. Registration gives an id for
// this install of the app: its package and a random id kept in the app's data.
package com.google.android.gms.b;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class a_2 {
	private final Context context;

	protected a_2(Context context) {
		this.context = context.getApplicationContext();
	}

	/** getInstance */
	public static a_2 a(Context context) {
		return new a_2(context);
	}

	/** register: the same id for each sender, until the app's data is cleared. */
	public String a(String senderId) throws IOException {
		SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.gcm", Context.MODE_PRIVATE);
		String installId = prefs.getString("install_id", null);
		if (installId == null) {
			installId = UUID.randomUUID().toString();
			prefs.edit().putString("install_id", installId).commit();
		}
		return context.getPackageName() + ":" + installId;
	}
}
