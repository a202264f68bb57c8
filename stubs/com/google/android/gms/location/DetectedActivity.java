// Stand-in for Google Play services' DetectedActivity (activity recognition).
package com.google.android.gms.location;

import java.io.Serializable;

public final class DetectedActivity implements Serializable {
	public static final int IN_VEHICLE = 0;
	public static final int ON_BICYCLE = 1;
	public static final int ON_FOOT = 2;
	public static final int STILL = 3;
	public static final int UNKNOWN = 4;
	public static final int TILTING = 5;

	private final int type;
	private final int confidence;

	/** An activity of the given type, with a confidence from 0 to 100. */
	public DetectedActivity(int type, int confidence) {
		this.type = type;
		this.confidence = confidence;
	}

	/** getType */
	public int a() {
		return type;
	}

	/** getConfidence */
	public int b() {
		return confidence;
	}
}
