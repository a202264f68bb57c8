// Stand-in for Google Play services' location LocationListener (location).
package com.google.android.gms.location;

import android.location.Location;

public interface f {
	/** onLocationChanged */
	void a(Location location);
}
