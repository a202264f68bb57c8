// Stand-in for Google Play services' GoogleMap.OnMapLoadedCallback (maps).
package com.google.android.gms.maps;

public interface h {
	/** onMapLoaded */
	void a();
}
