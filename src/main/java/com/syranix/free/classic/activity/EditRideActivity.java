/*
 * Lets the user adjust a ride-sharing request on a map: pickup and drop-off markers, the car
 * route, the points of other rides and, for slot-based requests, a seek bar over the boarding
 * time. onCreate reads the co-traveler and vehicle from the intent, builds routeInfo from the
 * path's compact format, then centers the map and fills the views. The map controller is created
 * in centerMap, so that call must come before anything that draws. updatePath is the entry point
 * after a change: without a compact path it starts RouteBuildTask and locks the markers, otherwise
 * showRoute draws or refreshes the route.
 */
package com.syranix.free.classic.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.autoStart.pathLauncher.model.TimeMode;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.classic.model.CompleteGeoPoint;
import com.syranix.free.classic.model.ExtendedCoTraveler;
import com.syranix.free.classic.model.PedestrianData;
import com.syranix.free.classic.model.SimpleRoute;
import com.syranix.free.database.TransportMode;
import com.syranix.free.directions.Route;
import com.syranix.free.map.MapController;
import com.syranix.free.map.MapFactory;
import com.syranix.free.map.Marker;
import com.syranix.free.map.Polyline;
import com.syranix.free.map.RoutePoints;
import com.syranix.free.util.GeoPoint;

import java.util.List;
import java.util.Map;

/**
 * Edition of a resquest for ride-sharing.
 */
public class EditRideActivity extends android.support.v4.app.FragmentActivity {
	/**
	 * Assigned in centerMap; every drawing method dereferences it, so centerMap must run before
	 * any of them.
	 */
	MapController map;
	ExtendedCoTraveler traveler;
	Marker pickupMarker;
	Marker dropoffMarker;
	Marker startMarker;
	Marker finishMarker;
	private Marker carMarker;
	TransportMode vehicle;
	boolean isEditing = false;
	Long rideId;
	/**
	 * Stays NOT_UPDATED until showBuildingPath sets BUILD_IN_PROGRESS.
	 */
	RouteUpdateState updateState = RouteUpdateState.NOT_UPDATED;
	/**
	 * Built in onCreate from the compact path; showRoute reads its path and showDestinationInfo
	 * its duration.
	 */
	Route routeInfo;

	/**
	 * Created on the first showRoute call and only updated with setRoute afterwards, so one route
	 * line stays on the map.
	 */
	private Polyline routePolyline = null;

	private void centerMap(GeoPoint destinationCity) {
		map = MapFactory.getMapController(getSupportFragmentManager().findFragmentById(R.id.map));
		map.initialize(this);
		map.setOnMarkerDragListener(new MapMarkerListener(this));
		map.disableUiControls();
		// Coordinates are stored as integer micro-degrees; dividing by 1E6 gives degrees, e.g.
		// 48856600 becomes 48.8566.
		map.animateCamera(destinationCity.getLatitudeE6() / 1E6, destinationCity.getLongitudeE6() / 1E6, 16, 45); 
	}	

	/**
	 * Lets the user drag the pickup and drop-off markers, or not. The null checks are needed
	 * because showRoute creates these markers lazily.
	 */
	final void setMarkersDraggable(boolean draggable) {
		if (pickupMarker != null) {
			pickupMarker.setDraggable(draggable);
		}
		if (dropoffMarker != null) {
			dropoffMarker.setDraggable(draggable);
		}
	}

	private void disableRideFlags() {
		// A missing extra counts as false, so the accepted, confirmed and requested flags are
		// cleared for every request that is not flagged as a ride change.
		Boolean isRideChange = getIntent().getBooleanExtra("IsRideChange", false);

		if (!isRideChange) {
			traveler.getRideStatus().setAccepted(false);
			traveler.getRideStatus().setConfirmed(false);
			traveler.getRideStatus().setRequested(false);
		}
	}

	/*
	 * Affiche les positions des autres trajets avec un marker 
	 */
	private void drawOtherRides() {
		// Paths are keyed by post id, and the user's own path is skipped because showRoute draws
		// it with its own markers. Every other path needs at least two points: index 0 and 1 get
		// the same icon, the slots showRoute uses for pickup and drop-off.
		for (Map.Entry<Long, PedestrianData> ride : ((Map<Long, PedestrianData>) traveler.getPathData().getPedestrianPaths()).entrySet()) {
			if (!ride.getKey().equals(traveler.getPedestrianPostId())) {
				Drawable icon = getResources().getDrawable(R.drawable.apptheme_btn_radio_on_holo_light);
				map.addMarker((CompleteGeoPoint) ride.getValue().getPoints().get(0), icon);
				map.addMarker((CompleteGeoPoint) ride.getValue().getPoints().get(1), icon);
			}
		}
	}

	final void updatePath() {
		// Without a compact path there is no route to draw yet, so one is built first.
		if (!traveler.getPathData().hasCompactFormat()) {
			showBuildingPath();
		} else {
			showRoute();
		}
	}

	private void setupValidateButton() {
		View validationButton = findViewById(R.id.plan_ridesharing_edit_validate_TextView);
		validationButton.setOnClickListener(new EditRideBackListener(this));
	}

	final void showBuildingPath() {
		updateState = RouteUpdateState.BUILD_IN_PROGRESS;
		View validationButton = findViewById(R.id.plan_ridesharing_edit_validate_TextView);
		validationButton.setVisibility(View.GONE);
		View buildingLabel = findViewById(R.id.plan_ridesharing_edit_waiting_build_path_TextView);
		buildingLabel.setVisibility(View.VISIBLE);
		// Markers are locked while the route builds, so a drag cannot change the points mid-build.
		setMarkersDraggable(false);
		// The task is handed both views; the validate button stays hidden until something makes it
		// visible again.
		new RouteBuildTask(this, buildingLabel, validationButton).execute();
	}

	final void showRoute() { 
		findViewById(R.id.plan_ridesharing_edit_waiting_build_path_TextView).setVisibility(View.GONE);
		PedestrianData userData = traveler.getPathData().getPedestrianData(traveler.getPedestrianPostId());
		SimpleRoute carRoute = userData.getRoute();
		List<CompleteGeoPoint> points = userData.getPoints();

		// Index 0 of the user's points is the pickup and index 1 the drop-off.
		CompleteGeoPoint userPickup = points.get(0);
		// Markers are created only once; later calls do not move them. The car's start marker is
		// added only together with the pickup marker, and the finish flag only with the drop-off
		// marker.
		if (pickupMarker == null) {
			pickupMarker = map.addMarker(userPickup, R.drawable.pickup_pedestrian_marker_big);
			pickupMarker.setDraggable(true);
			pickupMarker.setTitle(getResources().getString(R.string.car_ride_activity_pick_up));
			pickupMarker.showInfoWindow();
			if (startMarker == null) {
				startMarker = map.addMarker(carRoute.getDeparture(), R.drawable.start_blue);
			}
		}
		CompleteGeoPoint userDropOff = points.get(1);
		if (dropoffMarker == null) {
			dropoffMarker = map.addMarker(userDropOff, R.drawable.dropoff_passenger_marker_big);
			dropoffMarker.setDraggable(true);
			dropoffMarker.setTitle(getResources().getString(R.string.car_ride_activity_drop_off));
			if (finishMarker == null) {
				finishMarker = map.addMarker(carRoute.getDestination(), R.drawable.finish_flag);
			}
		}

		RoutePoints carPath = routeInfo.getPath();
		if (routePolyline == null) {
			// Alpha 120 of 255 makes the line semi-transparent. The camera zooms to the route only
			// when the line is first drawn, so later updates keep the current view.
			routePolyline = map.addPolyline(carPath, Color.argb(120, 15, 75, 255));
			map.zoomToRoute(carPath, 40);
		} else {
			routePolyline.setRoute(carPath);
		}
		// The car icon is placed once at the route's first point and is not moved when the path
		// changes.
		if (carMarker == null) {
			carMarker = map.addMarker(carPath.getFirstPoint(), R.drawable.car_no_same_direction);
		}
	}

	private void setupDragAndDropInfo() {
		View dragInfo = findViewById(R.id.plan_ridesharing_edit_drag_and_drop_info_LinearLayout);
		SharedPreferences prefs = getSharedPreferences("InfoDisplay", MODE_PRIVATE);
		// The hint is shown by default until the stored flag is false; the dismiss listener gets
		// the same panel and preferences.
		boolean displayDragInfo = prefs.getBoolean("DisplayDragAndDropView", true);
		if (displayDragInfo) {
			dragInfo.setVisibility(View.VISIBLE);
			View closeButton = findViewById(R.id.plan_ridesharing_edit_drag_and_drop_info_remove_ImageView);
			closeButton.setOnClickListener(new DragHintDismissListener(this, dragInfo, prefs));
		} else {
			dragInfo.setVisibility(View.GONE);
		}
	}

	final void showDestinationInfo() { 
		TravelerViewBinder binder = new TravelerViewBinder();
		binder.name = (TextView) findViewById(R.id.plan_ridesharing_edit_price_TextView);
		binder.subtitle = (TextView) findViewById(R.id.plan_ridesharing_edit_detour_TextView);
		binder.duration = (TextView) findViewById(R.id.plan_ridesharing_edit_hour_TextView);
		binder.bindTraveler(this, traveler, vehicle, null, isEditing, true);

		//Destination time:
		long endTime = 0;
		// Arrival is the scheduled time plus an offset: the route duration for a driver, otherwise
		// the time stored on the user's drop-off point (index 1).
		if (vehicle.equals(TransportMode.Car)) {
			endTime = routeInfo.getDuration();
		} else {
			endTime = ((CompleteGeoPoint) traveler.getPathData().getPedestrianData(traveler.getPedestrianPostId()).getPoints().get(1)).getTime();
		}
		endTime += traveler.getRideInfo().getSchedule().getTime();
		String formattedArrivalTime = DisplayUtils.formatHourMinute(this, endTime);
		TextView destinationText = (TextView) findViewById(R.id.plan_ridesharing_edit_destination_time_TextView);
		destinationText.setText(formattedArrivalTime);
	}	

	private void setupTimeSeekBar() {
		SeekBar durationBar = (SeekBar) findViewById(R.id.plan_ridesharing_edit_hour_SeekBar);
		Long start0;
		if (traveler.getRideInfo().getStartingMode().equals(TimeMode.SLOT)) { 
			durationBar.setVisibility(View.VISIBLE);

			//Start of the slot in the day:
			start0 = Math.min(traveler.getRideInfo().getFirstDate(), traveler.getRideInfo().getSchedule().getTime());
			// 86400000 is the number of milliseconds in a day, so the modulo keeps only the time
			// of day. The slot starts at the earlier of the first date and the scheduled time.
			start0 %= 86400000L;

			//End of the slot in the day:
			Long range = Math.max(traveler.getRideInfo().getLastDate(), traveler.getRideInfo().getSchedule().getTime());
			// The slot ends at the later of the last date and the scheduled time. E.g. a 07:00
			// start (25200000) and a 09:00 end (32400000) give a bar maximum of 7200000, one unit
			// per millisecond.
			range %= 86400000L;
			durationBar.setMax(Long.valueOf(range - start0).intValue());

			//Current boarding time:
			Long boardingTime = traveler.getRideInfo().getSchedule().getTime() - start0;
			durationBar.setProgress(boardingTime.intValue());

			// A key press moves the bar by 100 ms.
			durationBar.setKeyProgressIncrement(100);
			// The listener gets start0, the offset that the progress is measured from.
			durationBar.setOnSeekBarChangeListener(new DurationSeekListener(this, start0));
		} else {
			durationBar.setVisibility(View.GONE);
		}		
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_ridesharing_meeting_location_map_activity);

		traveler = getIntent().getExtras().getParcelable("CoTraveler");
		// The extra holds an enum ordinal; a value outside the enum's range throws.
		vehicle = TransportMode.values()[getIntent().getExtras().getInt("Vehicle")];
		rideId = traveler.getRideInfo().getDriverRideId();
		routeInfo = new Route(traveler.getPathData().getCompactFormat(), null);
		disableRideFlags();
		// A driver's map centers on the co-traveler's route departure; otherwise it centers on the
		// departure of the route stored in the user's own path data.
		GeoPoint myCityCar = vehicle.equals(TransportMode.Car) ? traveler.getCoTraveler().getRoute().getDeparture() : traveler.getPathData().getPedestrianData(traveler.getPedestrianPostId()).getRoute().getDeparture();
		centerMap(myCityCar);
		// The seek bar and the destination info read the traveler, vehicle and routeInfo set
		// above.
		setupTimeSeekBar();
		showDestinationInfo();
		setupDragAndDropInfo();

		setupValidateButton();

		drawOtherRides();

		map.setOnMapReadyListener(new RouteSaveCallback(this));
	}
}
