// Stand-in for Google Play services' GoogleCloudMessaging (GCM), under its plain name; the
// obfuscated name b.a_2 holds the registration.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging extends com.google.android.gms.b.a_2 {

	private GoogleCloudMessaging(Context context) {
		super(context);
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/** The received message's type: its "message_type" extra ("send_error", "deleted_messages"), else "gcm". */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : "gcm";
	}
}
