/*
 * Implements MapController by delegating every call to the single map object passed to the
 * constructor. App-level types are translated on the way in: GeoPoints become LatLng through
 * GoogleMapUtils, and RoutePoints are cast to GoogleRoutePoints for their LatLng list. Results
 * come back wrapped in GoogleMarker and GooglePolyline. Listener setters wrap the app's listener
 * in a small adapter class that forwards each callback, turning library markers back into
 * GoogleMarker wrappers.
 */
package com.syranix.free.map.google;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.j;
import com.google.android.gms.maps.model.m;
import com.syranix.free.map.LocationChangeListener;
import com.syranix.free.map.Marker;
import com.syranix.free.map.MarkerDragListener;
import com.syranix.free.map.Polyline;
import com.syranix.free.map.RoutePoints;
import com.syranix.free.util.GeoPoint;

import java.util.List;

public class GoogleMapController implements com.syranix.free.map.MapController {

	final private com.google.android.gms.maps.c map;


	public GoogleMapController(com.google.android.gms.maps.c map) {
		this.map = map;
	}

	// animates the camera to the bounds spanned by both corners
	private void animateBounds(LatLng southWest, LatLng northEast, int padding) {
		map.b(com.google.android.gms.maps.b.a(new com.google.android.gms.maps.model.g().a(southWest).a(northEast).a(), padding));
	}

	@Override
	public Marker addMarker(GeoPoint position, int iconResource) {
		j marker = GoogleMapUtils.addMarker(map, position, iconResource);
		return new GoogleMarker(marker);
	}

	@Override
	public Marker addMarker(GeoPoint position, int iconId, String title) {
		j marker = map.a(new MarkerOptions().a(GoogleMapUtils.toLatLng(position)).a(com.google.android.gms.maps.model.b.a(iconId)).a(title));
		return new GoogleMarker(marker);
	}

	@Override
	public Marker addMarker(GeoPoint position, Bitmap bitmap, String title) {
		j marker = map.a(new MarkerOptions().a(GoogleMapUtils.toLatLng(position)).a(com.google.android.gms.maps.model.b.a(bitmap)).a(title));
		return new GoogleMarker(marker);
	}

	@Override
	public Marker addMarker(GeoPoint pos, Drawable drawable) {
		j marker = GoogleMapUtils.addMarker(map, pos, drawable);
		return new GoogleMarker(marker);
	}

	/**
	 * Throws ClassCastException unless the route is a GoogleRoutePoints, such as one created by
	 * MapFactory.
	 */
	@Override
	public Polyline addPolyline(RoutePoints route, int color) {
		GoogleRoutePoints subroute = (GoogleRoutePoints) route;
		m polyline = GoogleMapUtils.addPolyline(map, subroute.getPoints(), color);
		return new GooglePolyline(polyline);
	}

	@Override
	public Polyline addPolyline(GeoPoint p1, GeoPoint p2, int color) {
		m polyline = GoogleMapUtils.addPolyline(map, p1, p2, color);
		return new GooglePolyline(polyline);
	}

	@Override
	public void disableUiControls() {
		map.d().a(false);
	}

	@Override
	public void moveCamera(double latitude, double longitude, double bearing) {
		// The bearing argument is in radians and is converted to degrees before going into the
		// camera builder, so Math.PI / 2 becomes 90.
		CameraPosition position = new com.google.android.gms.maps.model.c()
						.a(new LatLng(latitude, longitude))
						.c(Double.valueOf(Math.toDegrees(bearing)).floatValue())
						.a(map.b().b)
						.b(map.b().c)
						.a();

		map.a(com.google.android.gms.maps.b.a(position));
	}

	@Override
	public void animateCamera(double latitude, double longitude, int width, int height) {
		LatLng pos = new LatLng(latitude, longitude);
		CameraPosition position = new com.google.android.gms.maps.model.c()
						.a(pos).a(16).b(45)
						.a();
		map.b(com.google.android.gms.maps.b.a(position));
	}

	@Override
	public void initialize(Context mapsInitializer) {
		com.google.android.gms.maps.m.a(mapsInitializer);
	}

	@Override
	public void setOnMapReadyListener(com.syranix.free.map.MapReadyListener mapReadyListener) {
		// If the maps classes are missing at runtime, the NoClassDefFoundError is only printed and
		// the listener is not registered, so onMapReady is not called.
		try {
			map.a(new MapReadyAdapter(this, mapReadyListener));
		}
		catch (NoClassDefFoundError noClassDefFoundError) {
			noClassDefFoundError.printStackTrace();
		}
	}


	@Override
	public void setOnMarkerClickListener(com.syranix.free.map.MarkerClickListener markerClickListener) {
		// Each registration wraps the listener anew; the adapter turns the clicked marker into a
		// fresh GoogleMarker and hands the listener's result back to the map.
		map.a(new MarkerClickAdapter(this, markerClickListener));
	}


	@Override
	public void setOnMarkerDragListener(MarkerDragListener markerDragListener) {
		map.a(new MarkerDragAdapter(this, markerDragListener));
	}


	@Override
	public void setOnLocationChangeListener(LocationChangeListener locationChangeListener) {
		map.a(new LocationCallbackAdapter(this, locationChangeListener));
	}



	@Override
	public void setMyLocationEnabled(boolean b) {
		map.b(b);
	}

	@Override
	public void pause() {
		map.c();
	}

	/**
	 * Computes the route's bounding box by tracking the smallest and largest value of each
	 * coordinate, seeded from the first point. For points (1, 5) and (3, 2) it yields southWest
	 * (1, 2) and northEast (3, 5). The route must hold at least one point, otherwise points.get(0)
	 * throws IndexOutOfBoundsException.
	 */
	@Override
	public void zoomToRoute(RoutePoints route, int padding) {
		GoogleRoutePoints subroute = (GoogleRoutePoints) route;
		List<LatLng> points = subroute.getPoints();
		LatLng southWest = new LatLng(points.get(0).a, points.get(0).b);
		LatLng northEast = new LatLng(points.get(0).a, points.get(0).b);
		for (LatLng p: points) {
			// Each corner is rebuilt rather than changed, because LatLng is immutable.
			if (southWest.a > p.a)
				southWest = new LatLng(p.a, southWest.b);
			if (southWest.b > p.b)
				southWest = new LatLng(southWest.a, p.b);
			if (northEast.a < p.a)
				northEast = new LatLng(p.a, northEast.b);
			if (northEast.b < p.b)
				northEast = new LatLng(northEast.a, p.b);
		}
		animateBounds(southWest, northEast, padding);
	}

	/**
	 * Uses p1 and p2 directly as the south-west and north-east corners without sorting their
	 * coordinates, unlike the route overload above.
	 */
	@Override
	public void zoomToRoute(GeoPoint p1, GeoPoint p2, int padding) {
		LatLng pos1 = GoogleMapUtils.toLatLng(p1);
		LatLng pos2 = GoogleMapUtils.toLatLng(p2);
		animateBounds(pos1, pos2, padding);
	}

	@Override
	public void setTrafficEnabled(boolean b) {
		map.a(b);
	}
}
