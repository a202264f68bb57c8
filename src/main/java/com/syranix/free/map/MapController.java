/*
 * Provider-independent map operations: adding markers and polylines, moving the camera, switching
 * traffic and my-location display, and registering this package's listener interfaces.
 * GoogleMapController implements it and MapFactory hands it out. In that implementation moveCamera
 * expects the bearing in radians, and RoutePoints passed to addPolyline or zoomToRoute must come
 * from MapFactory, since they are cast to GoogleRoutePoints.
 */
package com.syranix.free.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.syranix.free.util.GeoPoint;

public interface MapController {

	Marker addMarker(GeoPoint position, int iconResoId);

	Marker addMarker(GeoPoint position, int iconId, String title);

	Marker addMarker(GeoPoint position, Bitmap bitmap, String title);

	Marker addMarker(GeoPoint pos, Drawable drawable);

	Polyline addPolyline(RoutePoints route, int color);

	Polyline addPolyline(GeoPoint p1, GeoPoint p2, int color);

	void disableUiControls();

	void moveCamera(double latitude, double longitude, double bearing);

	void animateCamera(double latitude, double longitude, int width, int height);

	void initialize(Context mapsInitializer);

	void setOnMapReadyListener(MapReadyListener listener);

	void setOnMarkerClickListener(MarkerClickListener listener);

	void setOnMarkerDragListener(MarkerDragListener listener);

	void setOnLocationChangeListener(LocationChangeListener listener);

	void setMyLocationEnabled(boolean b);

	void pause();

	void zoomToRoute(RoutePoints route, int padding);

	void zoomToRoute(GeoPoint p1, GeoPoint p2, int padding);

	void setTrafficEnabled(boolean b);

}
