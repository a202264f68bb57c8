package com.syranix.free.directions;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import com.syranix.free.classic.model.CompleteGeoPoint;
import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.map.MapFactory;
import com.syranix.free.map.RoutePoints;
import com.syranix.free.util.GeoPoint;
import com.syranix.free.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A route as the directions service answered it: the start, way and finish points (one per end of
 * a leg) with their address, the step points in travel order, each with its distance (m) and time
 * (ms) from the start, and the totals. The answer is kept as it came, so new Route(getJson(), ...)
 * gives the same route back.
 */
public class Route {
	private final String json;
	private boolean valid = false;
	private float distance = 0;
	private long duration = 0;
	private final List stepPoints = new ArrayList();
	/**
	 * Start, way points and finish, as CompleteGeoPoint
	 */
	private final List legEnds = new ArrayList();

	/**
	 * Reads a directions answer. A null or unreadable one, or one whose status is not OK, gives a
	 * route that is not valid. The context, which may be null, gives the addresses' locale.
	 */
	public Route(String json, Context context) {
		this.json = json;
		Locale locale = localeOf(context);
		try {
			JSONObject answer = new JSONObject(json);
			if ("OK".equals(answer.getString("status"))) {
				JSONArray legs = answer.getJSONArray("routes").getJSONObject(0).getJSONArray("legs");
				for (int i = 0; i < legs.length(); i++) {
					JSONObject leg = legs.getJSONObject(i);
					if (i == 0) {
						legEnds.add(legEnd(leg, "start", locale));
						stepPoints.add(new ExtendedGeoPoint(0, 0, toGeoPoint(leg.getJSONObject("start_location"))));
					}
					JSONArray steps = leg.getJSONArray("steps");
					float stepDistance = distance;
					long stepTime = duration;
					for (int j = 0; j < steps.length(); j++) {
						JSONObject step = steps.getJSONObject(j);
						stepDistance += step.getJSONObject("distance").getDouble("value");
						stepTime += step.getJSONObject("duration").getLong("value") * 1000;
						stepPoints.add(new ExtendedGeoPoint(stepDistance, stepTime, toGeoPoint(step.getJSONObject("end_location"))));
					}
					distance += leg.getJSONObject("distance").getDouble("value");
					duration += leg.getJSONObject("duration").getLong("value") * 1000;
					legEnds.add(legEnd(leg, "end", locale));
				}
				valid = !legEnds.isEmpty();
			}
		} catch (Exception e) {
			// A null or malformed answer: nothing read so far is kept.
			stepPoints.clear();
			legEnds.clear();
			distance = 0;
			duration = 0;
		}
	}

	private CompleteGeoPoint legEnd(JSONObject leg, String end, Locale locale) throws Exception {
		GeoPoint point = toGeoPoint(leg.getJSONObject(end + "_location"));
		Address address = newAddress(locale, point);
		// The maps web API names the place of each end of a leg; its comma-separated parts become
		// the address lines, which stay unset without it.
		String line = JsonUtils.optString(leg, end + "_address");
		if (line != null) {
			String[] parts = line.split(", ");
			for (int i = 0; i < parts.length; i++) {
				address.setAddressLine(i, parts[i]);
			}
		}
		return new CompleteGeoPoint(distance, duration, point, address);
	}

	private static GeoPoint toGeoPoint(JSONObject location) throws Exception {
		return new GeoPoint((int) Math.round(location.getDouble("lat") * 1E6),
				(int) Math.round(location.getDouble("lng") * 1E6));
	}

	private static Locale localeOf(Context context) {
		return (context != null) ? context.getResources().getConfiguration().locale : Locale.getDefault();
	}

	private static Address newAddress(Locale locale, GeoPoint point) {
		Address address = new Address(locale);
		address.setLatitude(point.getLatitudeE6() / 1E6);
		address.setLongitude(point.getLongitudeE6() / 1E6);
		return address;
	}

	/**
	 * @return the start, way or finish point nearest to the given point (a copy, with its
	 *         distance, time and address), or null for a route without points
	 */
	public CompleteGeoPoint nearestPoint(GeoPoint point) {
		CompleteGeoPoint nearest = null;
		float min = Float.MAX_VALUE;
		float[] results = new float[1];
		for (Object item : legEnds) {
			CompleteGeoPoint end = (CompleteGeoPoint) item;
			Location.distanceBetween(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6,
					end.getLatitudeE6() / 1E6, end.getLongitudeE6() / 1E6, results);
			if (results[0] < min) {
				min = results[0];
				nearest = end;
			}
		}
		return (nearest == null) ? null
				: new CompleteGeoPoint(nearest.getDistance(), nearest.getTime(), nearest, nearest.getAddress());
	}

	/**
	 * Like nearestPoint; a route without points gives the given point itself, at the given distance
	 * and duration from the start.
	 */
	public CompleteGeoPoint nearestPointOrNew(Context context, float distance, long duration, GeoPoint point) {
		CompleteGeoPoint nearest = nearestPoint(point);
		if (nearest == null) {
			nearest = new CompleteGeoPoint(distance, duration, point, newAddress(localeOf(context), point));
		}
		return nearest;
	}

	public boolean isValid() {
		return valid;
	}

	/**
	 * @return the answer of the directions service, or null when none arrived
	 */
	public String getJson() {
		return json;
	}

	/**
	 * @return the step points (ExtendedGeoPoint) from start to finish
	 */
	public List getStepPoints() {
		return stepPoints;
	}

	/**
	 * @return the step points as a line for the map
	 */
	public RoutePoints getPath() {
		RoutePoints path = MapFactory.createRoutePoints(stepPoints.size());
		for (Object point : stepPoints) {
			path.addPoint((GeoPoint) point);
		}
		return path;
	}

	/**
	 * @return total length in metres
	 */
	public float getDistance() {
		return distance;
	}

	/**
	 * @return total duration in milliseconds
	 */
	public long getDuration() {
		return duration;
	}

	public CompleteGeoPoint getStartPoint() {
		return legEnds.isEmpty() ? null : (CompleteGeoPoint) legEnds.get(0);
	}

	public CompleteGeoPoint getEndPoint() {
		return legEnds.isEmpty() ? null : (CompleteGeoPoint) legEnds.get(legEnds.size() - 1);
	}

	/**
	 * @return the points between start and finish, in travel order
	 */
	public List getWayPoints() {
		return (legEnds.size() < 2) ? new ArrayList() : legEnds.subList(1, legEnds.size() - 1);
	}

	/**
	 * @return the place the route starts from (the first part of the directions service's name
	 *         for it), or null
	 */
	public String getStartAddress() {
		return legEnds.isEmpty() ? null : getStartPoint().getAddress().getAddressLine(0);
	}
}
