// Stand-in for Google Play services' BitmapDescriptorFactory (maps).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class b {
	/** fromResource */
	public static BitmapDescriptor a(int resourceId) {
		return new BitmapDescriptor(resourceId, null);
	}

	/** fromBitmap */
	public static BitmapDescriptor a(Bitmap bitmap) {
		return new BitmapDescriptor(0, bitmap);
	}
}
