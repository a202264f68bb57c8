// Stand-in for Google Play services' GoogleMap.OnMarkerDragListener (maps).
package com.google.android.gms.maps;

public interface j {
	/** onMarkerDragStart */
	void a(com.google.android.gms.maps.model.j marker);

	/** onMarkerDrag */
	void b(com.google.android.gms.maps.model.j marker);

	/** onMarkerDragEnd */
	void c(com.google.android.gms.maps.model.j marker);
}
