/*
 * Static helpers that convert between the app's GeoPoint and LatLng and add markers and polylines
 * to a map. Both polyline helpers use the same option chain, so a line drawn from two endpoints
 * looks like one drawn from a full list.
 */
package com.syranix.free.map.google;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.j;
import com.google.android.gms.maps.model.m;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.util.GeoPoint;

import java.util.List;

public class GoogleMapUtils {

	/**
	 * GeoPoint stores millionths of a degree, so dividing by 1e6 gives degrees; 48856614 becomes
	 * 48.856614.
	 */
	public static LatLng toLatLng(GeoPoint position) {
		return new LatLng(position.getLatitudeE6() / 1e6, position.getLongitudeE6() / 1e6);
	}

	public static j addMarker(com.google.android.gms.maps.c map, GeoPoint position, int iconResource) {
		MarkerOptions options = new MarkerOptions()
						.a(toLatLng(position))
						.a(com.google.android.gms.maps.model.b.a(iconResource));
		return map.a(options);
	}

	public static j addMarker(com.google.android.gms.maps.c map, GeoPoint pos, Drawable drawable) {
		// Drawables are rendered to a Bitmap first, because the marker icon here is built from a
		// Bitmap.
		Bitmap bitmap = DisplayUtils.drawableToBitmap(drawable);
		return map.a(new MarkerOptions()
						.a(toLatLng(pos))
						.a(com.google.android.gms.maps.model.b.a(bitmap))
		);
	}

	public static m addPolyline(com.google.android.gms.maps.c map, GeoPoint p1, GeoPoint p2, int color) {
		PolylineOptions options = new PolylineOptions()
						.a(toLatLng(p1), toLatLng(p2))
						.a(true)
						.a(color)
						.a(6.0f);
		return map.a(options);
	}

	public static m addPolyline(com.google.android.gms.maps.c map, List points, int color) {
		// Unchecked: the raw list is assumed to hold only LatLng elements.
		List<LatLng> pause = points;
		PolylineOptions options = new PolylineOptions()
						.a(pause)
						.a(true)
						.a(color)
						.a(6.0f);
		return map.a(options);
	}

	public static GeoPoint toGeoPoint(LatLng latLng) {
		// intValue truncates toward zero, so digits past the sixth decimal are dropped; 48.8566149
		// becomes 48856614 and -0.0000015 becomes -1.
		return new GeoPoint(Double.valueOf(latLng.a * 1e6).intValue(),
						Double.valueOf(latLng.b * 1e6).intValue());
	}
}
