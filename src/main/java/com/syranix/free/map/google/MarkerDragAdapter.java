/*
 * Translates the library's three drag calls into the app's two-event MarkerDragListener: a() goes
 * to onDragStart and c() to onDragEnd. Each call receives a freshly created GoogleMarker wrapper,
 * so listeners should compare markers with isSameMarker.
 */
package com.syranix.free.map.google;

import com.google.android.gms.maps.j;
import com.syranix.free.map.MarkerDragListener;

class MarkerDragAdapter implements j {
    final GoogleMapController controller;
	private final MarkerDragListener dragListener;

	MarkerDragAdapter(GoogleMapController mapController, MarkerDragListener dragCallback) {
        controller = mapController;
	    dragListener = dragCallback;
    }

    @Override
    public void a(com.google.android.gms.maps.model.j marker) {
	    dragListener.onDragStart(new GoogleMarker(marker));
    }

    // intermediate drag events are ignored
    @Override
    public void b(com.google.android.gms.maps.model.j marker) {

    }

    @Override
    public void c(com.google.android.gms.maps.model.j marker) {
		dragListener.onDragEnd(new GoogleMarker(marker));
    }

}
