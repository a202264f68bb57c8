// Stand-in for Google Play services' ActivityRecognitionClient (activity recognition). The device
// has no recognizer here: the client keeps the intent the app registers, and deliver() sends a
// detected activity through it, as the recognizer does (a test's own call).
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.c;
import com.google.android.gms.common.d;

public class a_2 {
	/** The intent registered for updates; one recognizer serves the device. */
	private static PendingIntent registered;

	private final c callbacks;

	/** The connection never fails here, so the failure listener is never called. */
	public a_2(Context context, c callbacks, d failureListener) {
		this.callbacks = callbacks;
	}

	/** connect: the callbacks hear of it on the main thread. */
	public void a() {
		new Handler(Looper.getMainLooper()).post(() -> callbacks.a((Bundle) null));
	}

	/** disconnect: the registered intent stays, as with the recognizer. */
	public void b() {
	}

	/** requestActivityUpdates */
	public void a(long detectionIntervalMillis, PendingIntent intent) {
		registered = intent;
	}

	/** removeActivityUpdates */
	public void a(PendingIntent intent) {
		if (intent.equals(registered)) {
			registered = null;
		}
	}

	/** Sends a detected activity through the registered intent; false when none is registered. */
	public static boolean deliver(Context context, DetectedActivity activity) throws PendingIntent.CanceledException {
		if (registered == null) {
			return false;
		}
		registered.send(context, 0, new Intent().putExtra(ActivityRecognitionResult.EXTRA, new ActivityRecognitionResult(activity)));
		return true;
	}
}
