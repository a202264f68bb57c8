// Stand-in for Google Play services' LocationClient (location): hands on to the framework's
// LocationManager for the last known and the updated positions, and calls the connection
// callbacks on the main thread as the Play services client does.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.c;
import com.google.android.gms.common.d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class e {
	private final LocationManager manager;
	private final List<c> callbacks = new ArrayList<>();
	private final Map<f, LocationListener> listeners = new HashMap<>();
	private boolean connecting;
	private boolean connected;

	/** The connection never fails here, so the failure listener is never called. */
	public e(Context context, c callbacks, d failureListener) {
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		a(callbacks);
	}

	/** registerConnectionCallbacks */
	public void a(c callbacks) {
		this.callbacks.add(callbacks);
	}

	/** registerConnectionFailedListener: the connection never fails here. */
	public void a(d failureListener) {
	}

	/** connect: the callbacks hear of it on the main thread. */
	public void b() {
		connecting = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (connecting && !connected) {
				connected = true;
				for (c callback : new ArrayList<>(callbacks)) {
					callback.a((Bundle) null);
				}
			}
		});
	}

	/** disconnect: also ends the location updates. */
	public void c() {
		for (LocationListener listener : listeners.values()) {
			manager.removeUpdates(listener);
		}
		listeners.clear();
		connecting = false;
		connected = false;
	}

	/** isConnected */
	public boolean d() {
		return connected;
	}

	/** getLastLocation: the newest last known position of the framework's providers, or null. */
	public Location a() {
		Location last = null;
		for (String provider : manager.getAllProviders()) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
		}
		return last;
	}

	/** requestLocationUpdates: from GPS and network for high accuracy, else from network, on the main thread. */
	public void a(LocationRequest request, f listener) {
		a(listener);
		LocationListener forward = listener::a;
		listeners.put(listener, forward);
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			if ((request.priority == 100 || provider.equals(LocationManager.NETWORK_PROVIDER))
					&& manager.getAllProviders().contains(provider)) {
				manager.requestLocationUpdates(provider, request.interval, request.smallestDisplacement, forward, Looper.getMainLooper());
			}
		}
	}

	/** removeLocationUpdates */
	public void a(f listener) {
		LocationListener forward = listeners.remove(listener);
		if (forward != null) {
			manager.removeUpdates(forward);
		}
	}
}
