package com.syranix.free.directions;

import android.content.Context;
import android.util.Log;

import com.syranix.free.database.TransportMode;
import com.syranix.free.util.GeoPoint;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

/**
 * Asks the directions service of the maps web API for a route. The request is made on the
 * calling thread, which must not be the UI thread.
 */
public class DirectionsFetcher {

	/**
	 * Route from departure to destination through the way points (GeoPoint, may be null), in
	 * their order, by car or on foot. A failure gives a route whose isValid() is false, never null.
	 */
	public static Route fetchRoute(Context context, GeoPoint departure, GeoPoint destination,
			TransportMode mode, List wayPoints) {
		StringBuilder urlStr = new StringBuilder("https://maps.googleapis.com/maps/api/directions/json");
		urlStr.append("?origin=" + toParameter(departure));
		urlStr.append("&destination=" + toParameter(destination));
		if ((wayPoints != null) && !wayPoints.isEmpty()) {
			urlStr.append("&waypoints=");
			for (int i = 0; i < wayPoints.size(); i++) {
				// %7C is the encoded '|' that separates the way points.
				urlStr.append((i > 0 ? "%7C" : "") + toParameter((GeoPoint) wayPoints.get(i)));
			}
		}
		urlStr.append("&mode=" + (mode.equals(TransportMode.Car) ? "driving" : "walking"));

		HttpURLConnection connection = null;
		StringBuilder jsonResults = new StringBuilder();
		try {
			connection = (HttpURLConnection) new URL(urlStr.toString()).openConnection();
			InputStreamReader in = new InputStreamReader(connection.getInputStream(), "UTF-8");
			int read;
			char[] buff = new char[1024];
			while ((read = in.read(buff)) != -1) {
				jsonResults.append(buff, 0, read);
			}
		} catch (IOException e) {
			Log.e(LOG_TAG, "Error connecting to Directions API", e);
			return new Route(null, context);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return new Route(jsonResults.toString(), context);
	}

	/**
	 * Like fetchRoute without way points, but null when no valid route arrives.
	 */
	public static Route getRoute(Context context, GeoPoint departure, GeoPoint destination, TransportMode mode) {
		Route route = fetchRoute(context, departure, destination, mode, null);
		return route.isValid() ? route : null;
	}

	/**
	 * Degrees with six decimals, as "lat,lng".
	 */
	private static String toParameter(GeoPoint point) {
		return String.format(Locale.US, "%.6f,%.6f", point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
	}

	private static final String LOG_TAG = "DirectionsFetcher";
}
