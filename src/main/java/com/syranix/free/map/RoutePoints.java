/*
 * Mutable list of coordinates used to draw polylines and to zoom to a route.
 */
package com.syranix.free.map;

import com.syranix.free.util.GeoPoint;

public interface RoutePoints {

	void clear();

	void addPoint(double lat, double lng);

	void addPoint(GeoPoint latLng);

	boolean isEmpty();

	GeoPoint getFirstPoint();
}
