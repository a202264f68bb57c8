// Stand-in for Google Play services' CameraUpdateFactory (maps).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public class b {
	/** newLatLngBounds; the padding only places the box on screen, and nothing is drawn here. */
	public static CameraUpdate a(LatLngBounds bounds, int padding) {
		return new CameraUpdate(null, bounds);
	}

	/** newCameraPosition */
	public static CameraUpdate a(CameraPosition position) {
		return new CameraUpdate(position, null);
	}
}
