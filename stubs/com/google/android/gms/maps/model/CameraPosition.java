// Stand-in for Google Play services' CameraPosition (maps).
package com.google.android.gms.maps.model;

public final class CameraPosition {
	/** target */
	public final LatLng a;
	/** zoom */
	public final float b;
	/** tilt */
	public final float c;
	/** bearing */
	public final float d;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.a = target;
		this.b = zoom;
		this.c = tilt;
		this.d = bearing;
	}
}
