// Stand-in for Google Play services' GoogleMap.OnMarkerClickListener (maps).
package com.google.android.gms.maps;

public interface i {
	/** onMarkerClick: true when the listener took the click. */
	boolean a(com.google.android.gms.maps.model.j marker);
}
