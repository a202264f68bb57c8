// Stand-in for Google Play services' ActivityRecognitionResult (activity recognition): travels as
// an extra of the intent the app registered with the recognition client (a_2).
package com.google.android.gms.location;

import android.content.Intent;

import java.io.Serializable;

public final class ActivityRecognitionResult implements Serializable {
	static final String EXTRA = "com.google.android.gms.location.EXTRA_ACTIVITY_RESULT";

	private final DetectedActivity mostProbable;

	public ActivityRecognitionResult(DetectedActivity mostProbable) {
		this.mostProbable = mostProbable;
	}

	/** hasResult */
	public static boolean a(Intent intent) {
		return intent != null && intent.hasExtra(EXTRA);
	}

	/** extractResult: null when the intent holds none. */
	public static ActivityRecognitionResult b(Intent intent) {
		return a(intent) ? (ActivityRecognitionResult) intent.getSerializableExtra(EXTRA) : null;
	}

	/** getMostProbableActivity */
	public DetectedActivity a() {
		return mostProbable;
	}
}
