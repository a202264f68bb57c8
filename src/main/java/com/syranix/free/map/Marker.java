/*
 * Provider-independent handle to a map marker; compare markers with isSameMarker rather than ==,
 * since the Google adapters create a new wrapper per event.
 */
package com.syranix.free.map;

import com.syranix.free.util.GeoPoint;

public interface Marker {

	void remove();

	void setPosition(GeoPoint p);

	void setTitle(String caption);

	boolean isSameMarker(Marker destination);

	void setVisible(boolean visibility);

	void setDraggable(boolean draggable);

	void setAnchor(float shift, float scale);

	void setIcon(int iconResoId);

	GeoPoint getPosition();

	boolean isSamePosition(Marker driver);

	void showInfoWindow();
}
