/*
 * Keeps the map polylines and markers for a tracked route. These are the traveled segments, the
 * pending route, a line of estimated points while GPS is lost, a ghost route, the current-position
 * marker and a finish flag. draw is the main entry: it asks the GpsLostManager for an estimate and
 * either draws tracked positions or extends the GPS-lost line, then centers the camera and adds
 * the finish flag. Each overlay is created on first use and updated in place afterwards; clear
 * removes all of them and empties the point lists, while refresh re-adds existing ones.
 */
package com.syranix.free.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;

import com.syranix.free.R;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.gps.GpsLostManager;
import com.syranix.free.path.LocationSource;
import com.syranix.free.path.PathManager;
import com.syranix.free.tracking.RouteTracker;
import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.database.PathNavigator;
import com.syranix.free.map.MapController;
import com.syranix.free.map.MapFactory;
import com.syranix.free.map.Marker;
import com.syranix.free.map.Polyline;
import com.syranix.free.map.RoutePoints;
import com.syranix.free.util.GeoPoint;

import java.util.LinkedList;
import java.util.List;

public class PathOverlay {

	private Polyline ghostOverlay = null;
	private RoutePoints ghostPath = MapFactory.createRoutePoints();
	private Polyline pathOverlay = null;
	private RoutePoints pathPoints = MapFactory.createRoutePoints();
	private Polyline routeOverlay = null;
	private Polyline traveledOverlay = null;
	private RoutePoints traveledPath = MapFactory.createRoutePoints();
	private CenterMode centerMode = CenterMode.PositionAutoCenter;
	/**
	 * Forces one centering even in CenterMode.NONE; draw clears it once it runs with a path or
	 * extra point, and clear sets it again.
	 */
	private boolean centerPending = true;
	/**
	 * Last location of the traveled line; the pending route starts from it so the two lines join.
	 */
	private Location lastLocation = null;
	private GeoPoint destination = null;
	private Polyline extraOverlay = null;
	private RoutePoints extraPath = MapFactory.createRoutePoints();

	private RouteTracker routeListener = null;

	private Marker markerOverlay = null;
	private Marker currentPositionOverlay = null;
	private Marker finishOverlay = null;

	private boolean ghostEnabled = true;

	public PathOverlay(Resources resources, boolean showAccuracy) {
	}

	/**
	 * Appends four points per pending location: its raw location, its geo point, its target point
	 * and its last location. The polyline is created on the first call and only given the new
	 * route afterwards, so callers store the returned overlay in their field.
	 */
	private Polyline drawPathSegment(LinkedList<LocationSource> pendingLocations, Polyline overlay, RoutePoints route,
			MapController map, int color) {
		for (LocationSource segment : pendingLocations) {

			GeoPoint start = segment.getGeoPoint();
			GeoPoint end = segment.getTargetPoint();

			route.addPoint(DisplayUtils.toGeoPoint(segment.getRawLocation()));
			route.addPoint(start);
			route.addPoint(end);
			route.addPoint(DisplayUtils.toGeoPoint(segment.getLastLocation()));
		}

		if (overlay == null) {
			overlay = map.addPolyline(route, color);
		} else {
			overlay.setRoute(route);
		}
		return overlay;
	}

	private GeoPoint resolvePoint(ExtendedGeoPoint supplier, int color, MapController map, Context context) {
		return supplier;
	}

	private void refreshPosition(Context context, PathManager path) {

	}

	/**
	 * With extraPathContext the marker just goes to the path's last point. Otherwise pending
	 * locations are moved onto the traveled line and the pending route is drawn from lastLocation.
	 * The marker goes to the last pending location, else the path's current location, else its
	 * last point. That point is returned, or null when none exists.
	 */
	private GeoPoint drawPosition(Context context, PathManager path, MapController map, boolean extraPathContext) {

		ExtendedGeoPoint currentPosition = path.getLastPoint();

		GeoPoint point = null;

		if (extraPathContext) {
			if (currentPosition != null) {

				if (currentPositionOverlay == null) {
					currentPositionOverlay = map.addMarker(currentPosition, R.drawable.current_position);
					currentPositionOverlay.setTitle(context.getResources().getString(
							R.string.map_activity_current_position));
				} else {
					currentPositionOverlay.setPosition(currentPosition);
				}

				refreshPosition(context, path);
				point = currentPosition;
			}

			return point;

		} else {

			LinkedList<LocationSource> pendingLocations = new LinkedList<LocationSource>();
			path.addPendingLocations(pendingLocations);

			if (!pendingLocations.isEmpty()) {

				traveledOverlay = drawPathSegment(pendingLocations, traveledOverlay, traveledPath, map,
						Color.argb(120, 15, 75, 255));

				lastLocation = pendingLocations.getLast().getLastLocation();
			}

			RoutePoints route = MapFactory.createRoutePoints();
			if (lastLocation != null) {
				route.addPoint(DisplayUtils.toGeoPoint(lastLocation));
			}

			// A fresh list is handed to setPendingLocations and then drawn as the pending route,
			// after the lastLocation point already placed in route.
			pendingLocations = new LinkedList<LocationSource>();
			path.setPendingLocations(pendingLocations);
			routeOverlay = drawPathSegment(pendingLocations, routeOverlay, route, map, Color.argb(120, 15, 75, 255));

			if (!pendingLocations.isEmpty()) {
				point = DisplayUtils.toGeoPoint(pendingLocations.getLast().getLastLocation());
			} else if (path.getCurrentLocation() != null) {
				point = DisplayUtils.toGeoPoint(path.getCurrentLocation());
			} else {
				point = currentPosition;
			}

			// draw current position marker last, make sure on top of path
			if (point != null) {

				if (currentPositionOverlay == null) {
					currentPositionOverlay = map.addMarker(point, R.drawable.current_position);
					currentPositionOverlay.setTitle(context.getResources().getString(
							R.string.map_activity_current_position));
				} else {
					currentPositionOverlay.setPosition(point);
				}

				refreshPosition(context, path);
			}

			return point;
		}

	}

	/**
	 * Every call appends the estimate, so the GPS-lost line grows until draw empties it once an
	 * estimate is no longer returned; the marker is only moved here, never created.
	 */
	private void drawGpsPath(GpsLostManager gpsLostManager, PathManager pathManager, GeoPoint unknownPosition,
			MapController map) {

		if (currentPositionOverlay != null) {
			currentPositionOverlay.setPosition(unknownPosition);
		}

		pathPoints.addPoint(unknownPosition);

		if (pathOverlay == null) {
			pathOverlay = map.addPolyline(pathPoints, Color.argb(120, 15, 75, 255));
		} else {
			pathOverlay.setRoute(pathPoints);
		}

	}

	private void centerMap(PathManager path, MapController map, GeoPoint point) {
		double bearing = path.getRotation();
		// Converts E6 integers to degrees, e.g. 48856613 becomes 48.856613. The path's rotation goes
		// along as the camera's bearing.
		map.moveCamera(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6, bearing);
	}

	/**
	 * Centers on the position unless it is null or the mode is GhostAutoCenter, then on gotoPoint;
	 * with neither available the camera stays put.
	 */
	private void centerOnPoint(PathManager path, MapController map, GeoPoint position, ExtendedGeoPoint gotoPoint) {
		if (position != null && !centerMode.equals(CenterMode.GhostAutoCenter))
			centerMap(path, map, position);
		else if (gotoPoint != null) {
			centerMap(path, map, gotoPoint);
		}
	}

	private synchronized void setRouteListener(RouteTracker routeListener) {
		this.routeListener = routeListener;
	}

	public synchronized void clear() {

		System.out.println("Clear Overlay ");

		// markers
		if (markerOverlay != null) {
			markerOverlay.remove();
			markerOverlay = null;
		}

		if (currentPositionOverlay != null) {
			currentPositionOverlay.remove();
			currentPositionOverlay = null;
		}

		if (finishOverlay != null) {
			finishOverlay.remove();
			finishOverlay = null;
		}

		// ghost
		if (ghostOverlay != null) {
			ghostOverlay.remove();
			ghostOverlay = null;
		}
		// The drawing methods only append to these point lists, so without emptying them a draw
		// after clear would bring back the old points.
		ghostPath.clear();

		// the rest of the paths
		if (routeOverlay != null) {
			routeOverlay.remove();
			routeOverlay = null;
		}

		if (extraOverlay != null) {
			extraOverlay.remove();
			extraOverlay = null;
		}

		if (traveledOverlay != null) {
			traveledOverlay.remove();
			traveledOverlay = null;
		}

		if (pathOverlay != null) {
			pathOverlay.remove();
			pathOverlay = null;
		}

		extraPath.clear();
		traveledPath.clear();
		pathPoints.clear();

		lastLocation = null;
		destination = null;
		centerPending = true;

		// The listener is dropped as well; draw sets it again from its argument.
		routeListener = null;
	}

	public synchronized void draw(Context context, MapController map, PathManager path, GpsLostManager gpsLostManager,
			ExtendedGeoPoint extra, RouteTracker routeListener, boolean extraPathContext) {

		// Holds the GPS-lost estimate, or after drawPosition the drawn position; either way it is
		// the point the camera centers on.
		GeoPoint gpsLostPosition = null;

		if (gpsLostManager != null) {
			gpsLostPosition = gpsLostManager.estimatePoint();

		}

		// Normal - No GPS Lost in this case
		if (gpsLostPosition == null) {

			gpsLostPosition = drawPosition(context, path, map, extraPathContext);
			// Once no estimate is returned, the GPS-lost line is discarded so a later loss starts
			// a new one.
			pathPoints.clear();

			if (pathOverlay != null) {
				pathOverlay.remove();
				pathOverlay = null;
			}

		}// else GPS Lost Overlay
		else {
			Log.d("DisplayPath", "GPS Lost Draw");
			drawGpsPath(gpsLostManager, path, gpsLostPosition, map);
		}

		setRouteListener(routeListener);

		resolvePoint(extra, Color.YELLOW, map, context);

		if (!centerMode.equals(CenterMode.NONE) || centerPending) {
			centerOnPoint(path, map, gpsLostPosition, extra);
		}

		// finish flag
		if (destination != null && finishOverlay == null)
			finishOverlay = map.addMarker(destination, R.drawable.finish_flag);

		// Stays true only while both path and extra are null, so after the first draw with either
		// of them, centering in NONE mode stops.
		centerPending &= path == null && extra == null;
	}

	/**
	 * Each overlay is removed and added again using the route, color or position read from the old
	 * object before its field is replaced. Ghost and extra overlays are not re-added here.
	 */
	public synchronized void refresh(MapController map, Context context, PathManager path, boolean b) {
		// traveled path
		if (traveledOverlay != null) {
			traveledOverlay.remove();
			traveledOverlay = map.addPolyline(traveledOverlay.getRoute(), traveledOverlay.getColor());
		}

		// current position
		if (currentPositionOverlay != null) {
			currentPositionOverlay.remove();
			currentPositionOverlay = map.addMarker(currentPositionOverlay.getPosition(), R.drawable.current_position);

			currentPositionOverlay.setTitle(context.getResources().getString(R.string.map_activity_current_position));
			refreshPosition(context, path);
		}

		// pending path
		if (routeOverlay != null) {
			routeOverlay.remove();
			routeOverlay = map.addPolyline(routeOverlay.getRoute(), routeOverlay.getColor());
		}

		// GPS lost path
		if (pathOverlay != null) {
			pathOverlay.remove();
			pathOverlay = map.addPolyline(pathOverlay.getRoute(), pathOverlay.getColor());
		}

		// finish flag
		if (finishOverlay != null) {
			finishOverlay.remove();
			finishOverlay = map.addMarker(finishOverlay.getPosition(), R.drawable.finish_flag);
		}
	}

	/**
	 * Does nothing when showGhost is false or the ghost path is empty, leaving any ghost line as
	 * it was. When enabled, the polyline is rebuilt from ghostPath on every call; when disabled,
	 * an existing one is only hidden.
	 */
	public void updateGhostOverlay(MapController map, boolean showGhost) {
		if (showGhost && !ghostPath.isEmpty()) {
			if (ghostEnabled) {
				if (ghostOverlay != null)
					ghostOverlay.remove();

				ghostOverlay = map.addPolyline(ghostPath, Color.argb(120, 255, 0, 0));
				ghostOverlay.setVisible(true);
			} else if (ghostOverlay != null && ghostOverlay.isVisible()) {
				ghostOverlay.setVisible(false);
			}
		}
	}

	/**
	 * The flag is added on the next draw only while no finish marker exists, so a new destination
	 * does not move an existing flag until clear.
	 */
	public synchronized void setDestination(ExtendedGeoPoint finish) {
		destination = finish;
	}

	/**
	 * Points are appended, not replaced, so adding the same navigator twice duplicates the ghost
	 * route; only clear empties it.
	 */
	public synchronized void addGhostPoints(PathNavigator pathNavigator) {
		for (ExtendedGeoPoint point : (List<ExtendedGeoPoint>) pathNavigator.getPoints()) {
			ghostPath.addPoint(point);
		}
	}

	public synchronized void setCenterMode(CenterMode enableCentering) {
		centerMode = enableCentering;
	}

	public void setGhostEnabled(boolean enabled) {
		this.ghostEnabled = enabled;
	}
}
