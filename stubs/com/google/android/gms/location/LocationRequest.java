// Stand-in for Google Play services' LocationRequest (location): what the location client (e)
// asks of the framework's LocationManager.
package com.google.android.gms.location;

public final class LocationRequest {
	int priority = 102;
	long interval = 3600000;
	float smallestDisplacement;

	/** create */
	public static LocationRequest a() {
		return new LocationRequest();
	}

	/** setPriority: 100 is high accuracy (GPS and network), others network only. */
	public LocationRequest a(int priority) {
		this.priority = priority;
		return this;
	}

	/** setInterval */
	public LocationRequest a(long interval) {
		this.interval = interval;
		return this;
	}

	/** setFastestInterval: the framework delivers at the interval, never faster. */
	public LocationRequest b(long fastestInterval) {
		return this;
	}

	/** setSmallestDisplacement in metres */
	public LocationRequest a(float meters) {
		this.smallestDisplacement = meters;
		return this;
	}
}
