/*
 * Adapts a library polyline to the app's Polyline interface. Routes go in and out as
 * GoogleRoutePoints, so setRoute accepts only instances like those from MapFactory. getRoute wraps
 * the returned list in a new GoogleRoutePoints without copying it.
 */
package com.syranix.free.map.google;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.m;
import com.syranix.free.map.Polyline;
import com.syranix.free.map.RoutePoints;
import com.syranix.free.util.GeoPoint;

import java.util.Arrays;
import java.util.List;

public class GooglePolyline implements Polyline {
	final m polyline;

	public GooglePolyline(m polyline) {
		this.polyline = polyline;
	}

	@Override
	public void remove() {
		polyline.a();
	}

	@Override
	public void setRoute(RoutePoints subroute) {
		GoogleRoutePoints route = (GoogleRoutePoints) subroute;
		polyline.a(route.getPoints());
	}

	@Override
	public void setEndpoints(GeoPoint p1, GeoPoint p2) {
		LatLng pos1 = GoogleMapUtils.toLatLng(p1);
		LatLng pos2 = GoogleMapUtils.toLatLng(p2);
		// Replaces all of the line's points with just these two.
		List<LatLng> subroute = Arrays.asList(pos1, pos2);
		polyline.a(subroute);
	}

	@Override
	public void setVisible(boolean visible) {
		polyline.a(visible);
	}

	@Override
	public boolean isVisible() {
		return polyline.d();
	}

	@Override
	public int getColor() {
		return polyline.c();
	}

	@Override
	public RoutePoints getRoute() {
		return new GoogleRoutePoints(polyline.b());
	}
}
