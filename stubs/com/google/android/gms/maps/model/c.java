// Stand-in for Google Play services' CameraPosition.Builder (maps).
package com.google.android.gms.maps.model;

public final class c {
	private LatLng target;
	private float zoom;
	private float tilt;
	private float bearing;

	/** target */
	public c a(LatLng target) {
		this.target = target;
		return this;
	}

	/** zoom */
	public c a(float zoom) {
		this.zoom = zoom;
		return this;
	}

	/** tilt */
	public c b(float tilt) {
		this.tilt = tilt;
		return this;
	}

	/** bearing */
	public c c(float bearing) {
		this.bearing = bearing;
		return this;
	}

	/** build */
	public CameraPosition a() {
		return new CameraPosition(target, zoom, tilt, bearing);
	}
}
