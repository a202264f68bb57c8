/*
 * Provider-independent handle to a drawn line whose points can be replaced, hidden or read back as
 * RoutePoints.
 */
package com.syranix.free.map;

import com.syranix.free.util.GeoPoint;

public interface Polyline {
	void remove();

	void setRoute(RoutePoints subroute);

	void setEndpoints(GeoPoint p1, GeoPoint p2);

	void setVisible(boolean visibility);

	boolean isVisible();

	int getColor();

	RoutePoints getRoute();
}
