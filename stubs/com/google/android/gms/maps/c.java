// Stand-in for Google Play services' GoogleMap (maps). A map is a renderer: this one draws nothing
// and keeps what the app gives it (markers, lines, camera, traffic and my-location flags, listeners)
// for the code and tests to read back. Its my-location layer follows the device through the
// framework's LocationManager.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class c {
	/** Markers and lines on the map, in the order they were added. */
	public final List<com.google.android.gms.maps.model.j> markers = new ArrayList<>();
	public final List<com.google.android.gms.maps.model.m> polylines = new ArrayList<>();
	/** The bounds the camera last framed; null once a camera position is set. */
	public LatLngBounds framedBounds;
	public boolean trafficEnabled;
	public boolean myLocationEnabled;
	public i markerClickListener;
	public j markerDragListener;
	public k myLocationChangeListener;

	private final Context context;
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
	private int markerCount;
	private final LocationListener myLocation = location -> {
		if (myLocationChangeListener != null) {
			myLocationChangeListener.a(location);
		}
	};

	c(Context context) {
		this.context = context;
	}

	/** addMarker */
	public com.google.android.gms.maps.model.j a(MarkerOptions options) {
		com.google.android.gms.maps.model.j marker = new com.google.android.gms.maps.model.j(markers, "m" + markerCount++, options);
		markers.add(marker);
		return marker;
	}

	/** addPolyline */
	public com.google.android.gms.maps.model.m a(PolylineOptions options) {
		com.google.android.gms.maps.model.m polyline = new com.google.android.gms.maps.model.m(polylines, options);
		polylines.add(polyline);
		return polyline;
	}

	/** moveCamera; framing bounds centres the camera on them, north up and flat. */
	public void a(CameraUpdate update) {
		framedBounds = update.bounds;
		camera = update.bounds == null ? update.position : new CameraPosition(update.bounds.getCenter(), camera.b, 0, 0);
	}

	/** animateCamera: nothing is drawn, so the camera gets there at once. */
	public void b(CameraUpdate update) {
		a(update);
	}

	/** getCameraPosition */
	public CameraPosition b() {
		return camera;
	}

	/** stopAnimation: camera moves end at once here, so there is none to stop. */
	public void c() {
	}

	/** getUiSettings */
	public UiSettings d() {
		return uiSettings;
	}

	/** setOnMapLoadedCallback: the plain view has nothing to load, so the callback follows on the main thread. */
	public void a(h callback) {
		new Handler(Looper.getMainLooper()).post(callback::a);
	}

	/** setOnMarkerClickListener */
	public void a(i listener) {
		markerClickListener = listener;
	}

	/** setOnMarkerDragListener */
	public void a(j listener) {
		markerDragListener = listener;
	}

	/** setOnMyLocationChangeListener */
	public void a(k listener) {
		myLocationChangeListener = listener;
	}

	/** setTrafficEnabled */
	public void a(boolean enabled) {
		trafficEnabled = enabled;
	}

	/** setMyLocationEnabled: while on, the device's positions from GPS and network reach the my-location listener. */
	public void b(boolean enabled) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		manager.removeUpdates(myLocation);
		if (enabled) {
			for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				if (manager.getAllProviders().contains(provider)) {
					manager.requestLocationUpdates(provider, 1000, 0, myLocation, Looper.getMainLooper());
				}
			}
		}
		myLocationEnabled = enabled;
	}

	/** A user's tap on a marker: unless the click listener takes it, the camera goes to the marker and its info window opens. */
	public void click(com.google.android.gms.maps.model.j marker) {
		if (markerClickListener == null || !markerClickListener.a(marker)) {
			camera = new CameraPosition(marker.c(), camera.b, camera.c, camera.d);
			marker.d();
		}
	}

	/** A user's drag of a marker to a new position; a marker that is not draggable stays put. */
	public void drag(com.google.android.gms.maps.model.j marker, LatLng to) {
		if (!marker.isDraggable()) {
			return;
		}
		if (markerDragListener != null) {
			markerDragListener.a(marker);
		}
		marker.a(to);
		if (markerDragListener != null) {
			markerDragListener.b(marker);
			markerDragListener.c(marker);
		}
	}
}
