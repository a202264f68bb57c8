// Stand-in for Google Play services' GoogleMap.OnMyLocationChangeListener (maps).
package com.google.android.gms.maps;

import android.location.Location;

public interface k {
	/** onMyLocationChange */
	void a(Location location);
}
