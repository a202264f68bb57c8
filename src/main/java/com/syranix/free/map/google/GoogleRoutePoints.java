/*
 * Backs RoutePoints with a List of LatLng that the controller and polyline read directly through
 * getPoints. The list constructor keeps the caller's list rather than copying it, so changes made
 * through either side are seen by both.
 */
package com.syranix.free.map.google;

import com.google.android.gms.maps.model.LatLng;
import com.syranix.free.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class GoogleRoutePoints implements com.syranix.free.map.RoutePoints {
	private List<LatLng> points;

	public GoogleRoutePoints() {
		points = new ArrayList<LatLng>();
	}

	public GoogleRoutePoints(int capacity) {
		points = new ArrayList<LatLng>(capacity);
	}

	public GoogleRoutePoints(List points) {
		this.points = points;
	}

	@Override
	public void clear() {
		points.clear();
	}

	@Override
	public void addPoint(double lat, double lng) {
		LatLng point = new LatLng(lat, lng);
		points.add(point);
	}

	@Override
	public void addPoint(GeoPoint latLng) {
		LatLng point = GoogleMapUtils.toLatLng(latLng);
		points.add(point);
	}

	@Override
	public boolean isEmpty() {
		return points.isEmpty();
	}

	@Override
	public GeoPoint getFirstPoint() {
		GeoPoint p = null;
		if( ! points.isEmpty()) {
			p = GoogleMapUtils.toGeoPoint(points.get(0));
		}
		else {
			// An empty route yields (0, 0) instead of null, which cannot be told apart from a real
			// point there without checking isEmpty.
			p = new GeoPoint(0,0);
		}
		return p;
	}

	public List getPoints() {
		return points;
	}
}
