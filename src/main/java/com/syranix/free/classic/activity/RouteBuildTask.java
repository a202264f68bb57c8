/*
 * Background task that recomputes the edited ride's car route through the directions fetcher and
 * stores it on the activity. On success it also refreshes waypoint details and the fare before the
 * UI shows the new route. The routeInfo it stores is read by other activity code, such as the
 * map-ready callback that fits the map to the route.
 */
package com.syranix.free.classic.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.syranix.free.R;
import com.syranix.free.classic.model.CompleteGeoPoint;
import com.syranix.free.classic.model.PathData;
import com.syranix.free.classic.model.SimpleRoute;
import com.syranix.free.classic.pricing.RideFareCalculator;
import com.syranix.free.database.TransportMode;
import com.syranix.free.directions.DirectionsFetcher;

import java.util.List;

class RouteBuildTask extends AsyncTask<Void, Void, Boolean> {

	final EditRideActivity activity;

	private final View progressView;
	private final View resultView;

	RouteBuildTask(EditRideActivity activity, View progressView, View resultView) {
		this.activity = activity;
		this.progressView = progressView;
		this.resultView = resultView;
	}

	/**
	 * Each point is updated in place with the time, distance and address of the nearest point on
	 * the fetched route, so the list's own objects carry the new values.
	 */
	private void updatePointsFromRoute(List<CompleteGeoPoint> originalPoints) {
		for (CompleteGeoPoint point : originalPoints) {
			CompleteGeoPoint newPoint = activity.routeInfo.nearestPoint(point);
			point.setTime(newPoint.getTime());
			point.setDistance(newPoint.getDistance());
			point.setAddress(newPoint.getAddress());
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		PathData pathData = activity.traveler.getPathData();
		List<CompleteGeoPoint> originalPoints = pathData.getAllWayPoints();
		SimpleRoute originalRoute = activity.traveler.getCoTraveler().getRoute();
		activity.routeInfo = DirectionsFetcher.fetchRoute(activity, originalRoute.getDeparture(),
				originalRoute.getDestination(), TransportMode.Car, originalPoints);

		String compressedPath = activity.routeInfo.getJson();

		boolean result = activity.routeInfo.isValid();
		if (result) {

			// The compact path and the fare are stored only for a valid route; otherwise pathData
			// keeps its previous path.
			pathData.setCompactFormat(compressedPath);
			updatePointsFromRoute(originalPoints);

			// update fare
			RideFareCalculator.applyFare(activity.traveler, activity.rideId, activity.vehicle);
		}

		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Marker dragging is turned back on in both outcomes. On failure, updateState is left
		// unchanged and only a toast is shown.
		activity.setMarkersDraggable(true);
		progressView.setVisibility(View.GONE);
		if (result) {
			resultView.setVisibility(View.VISIBLE);
			activity.updateState = RouteUpdateState.BUILT;

			activity.showRoute();

			activity.showDestinationInfo();
		} else {
			Toast.makeText(activity.getApplicationContext(), R.string.fail_to_build_route, Toast.LENGTH_LONG).show();
		}
	}

}
