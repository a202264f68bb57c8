package com.syranix.free.waitingActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.autoStart.activity.AutoStartDatabaseMgr;
import com.syranix.free.autoStart.activity.AutoStartSchedule;
import com.syranix.free.autoStart.activity.CoTravelerStatus;
import com.syranix.free.autoStart.pathLauncher.model.LaunchDate;
import com.syranix.free.autoStart.pathLauncher.model.RepeatType;
import com.syranix.free.autoStart.pathLauncher.model.TimeMode;
import com.syranix.free.autoStart.pathLauncher.model.TimeOfDay;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.classic.RidePlanClient;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.database.Path;
import com.syranix.free.database.PathDao;
import com.syranix.free.database.PathNavigator;
import com.syranix.free.database.PathRecorder;
import com.syranix.free.database.PointName;
import com.syranix.free.database.TransportMode;
import com.syranix.free.directions.DirectionsFetcher;
import com.syranix.free.directions.Route;
import com.syranix.free.hitchhiker.nearby.NearbyUserTracker;
import com.syranix.free.hitchhiker.nearby.UserType;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;
import com.syranix.free.image.route.PathRunner;
import com.syranix.free.map.MapController;
import com.syranix.free.util.GeoPoint;
import com.syranix.free.util.address.SafeGeocoder;
import com.syranix.free.util.json.ValueHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Drives one dynamic ride from the first location fix to the start of the route. Shared state is
 * read and written only through synchronized accessors. Once stop() sets the stopped flag, the
 * *IfRunning setters leave state unchanged and report true.
 */
public class DynamicRidesharingInitializer {

	/** Log tag. */
	protected static final String TAG = "DynamicRidesharingInitializer";

	/** The Location manager. */
	private final LocationManager locationManager;
	/** Executor that schedules the start of the connection. */
	final ScheduledThreadPoolExecutor mainExecutor;
	/** Second executor, shut down once the first location is known. */
	final ScheduledThreadPoolExecutor locationExecutor;

	/** The current context. */
	final Context context;
	/** The time interval (in minutes) before the real departure time. */
	final int timeMode;

	/** Hitchhiker's ride preferences. */
	private final HitchhikerConfiguration configuration;

	/** Additional information about the driver confidence. */
	final DriverProfil profile;

	/** This attribute informs us about the posted state. */
	private PostState postState;

	/** The hitchhiker or rider's role during the upcoming route. */
	private final UserType role;
	/** The transport mode related to this activity. */
	private final TransportMode transportType;
	/** The hitchhiker's destination point */
	private final PointName pointName;

	/** The existing path found near the first location. */
	private Path route;
	/** Flag returned along with the found path. */
	private Boolean routeFlag;

	/** Whether the route launch happens from an Autostart. */
	private final boolean hasAutostart;
	/** Either an Autostart id or a ride id. */
	private final Long autostartId;
	/** The current ride id, in the default or the proposed route. */
	private final Long routeId;
	/** Whether the user wants to use this ride or to rebuild it. */
	private final boolean exactRoute;
	/** Whether to recompute the paths or not. */
	private final boolean forceReload;

	/** The creation time in milliseconds. */
	private final long startTime;

	/** The ride tracked by this activity (could be a dynamic ride). */
	private NearbyUserTracker routeSession;

	/** The ride state. */
	private WaitingState state;

	/** Whether we are searching for co-travelers for later proposals. */
	private boolean searchingCotravelers;
	/** The ride posted by the dynamic ridesharing activity. */
	Integer postedRideId;

	/** Whether this activity is stopped or not. */
	private boolean stopped = false;

	/**
	 * Final and created in the constructor, so it is never null after construction.
	 */
	final PathRunner rideController;

	/**
	 * Instantiates a new dynamic ridesharing initializer.
	 *
	 * @param context the context
	 * @param application
	 * @param type the transport type
	 * @param timeMode the time mode
	 * @param configuration the configuration
	 * @param profile the profile
	 * @param pointName the point name
	 * @param hasAutostart whether the request from the autostart framework
	 * @param autostartId the autostart id or ride id
	 * @param routeId the route id
	 * @param exactRoute whether the hitchhiker wants exactly that route
	 * @param reload whether to reload routes or not
	 */
	private DynamicRidesharingInitializer(Context context,
			Application application, TransportMode type, int timeMode,
			HitchhikerConfiguration configuration, DriverProfil profile,
			PointName pointName, boolean hasAutostart, Long autostartId,
			Long routeId, boolean exactRoute, boolean reload) {
		super();
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Each executor has a single thread. shutdownNow on mainExecutor cancels a start that is
		// still pending, and neither executor can be reused after shutdown.
		mainExecutor = new ScheduledThreadPoolExecutor(1);
		locationExecutor = new ScheduledThreadPoolExecutor(1);

		this.context = context;
		this.timeMode = timeMode;
		this.configuration = configuration;
		this.profile = profile;

		this.postState = PostState.Not_Post;

		// Only Car makes the user a driver; every other transport mode is treated as a hitchhiker.
		if (type.equals(TransportMode.Car)) {
			this.role = UserType.DRIVER;
		} else {
			this.role = UserType.HITCHHIKER;
		}
		this.transportType = type;
		this.pointName = pointName;

		// Stays null unless createAutostartRide finds a path. onLocationReceived then uses it
		// together with routeFlag to open the tracker.
		this.route = null;
		this.routeFlag = Boolean.FALSE;

		this.hasAutostart = hasAutostart;
		this.autostartId = autostartId;
		this.routeId = routeId;
		this.exactRoute = exactRoute;
		this.forceReload = reload;

		// Reference point for the countdown in updateWaitingView.
		this.startTime = System.currentTimeMillis();
		// A timeMode of 0 starts at once, so the first thing awaited is a location. Otherwise the
		// ride waits for the scheduled start.
		if (timeMode == 0) {
			this.state = WaitingState.Waiting_location;
		} else {
			this.state = WaitingState.Waiting_start; // Default state.
		}

		this.postedRideId = null;

		this.rideController = new PathRunner(context, application);
	}

	/**
	 * Finds a path near the given point and saves a punctual Autostart for it.
	 *
	 * @param currentLocationButton the point to search a path from
	 * @return the saved schedule's launch state, or null if no path was found
	 */
	Integer createAutostartRide(GeoPoint currentLocationButton) {
		// The DAO is closed before the schedule is built, so the path lookup holds no database
		// open while the Autostart is saved.
		PathDao dao = new PathDao(this.context);
		dao.openDatabase();
		ValueHolder existingPath = new ValueHolder(Boolean.FALSE);
		this.route = dao.findPathNearPoint(this.context, currentLocationButton,
				this.pointName, existingPath);
		dao.close();

		// No nearby path means no schedule is saved, and route stays null for onLocationReceived.
		if (this.route == null) {
			return null;
		}
		// Kept for onLocationReceived, which passes it to openRouteTracker with the route's
		// duration.
		this.routeFlag = (Boolean) existingPath.value;
		final Boolean alreadyExist = (Boolean) existingPath.value;
		// The schedule stores the existing-path flag as an int, 1 or 0.
		final int existe = (alreadyExist ? 1 : 0);

		final AutoStartDatabaseMgr mgr = new AutoStartDatabaseMgr(this.context);
		mgr.open();
		// The launch time is now plus timeMode minutes, e.g. 14:50 with timeMode 15 gives 15:05.
		// It is used as both bounds of a punctual fixed-hour schedule.
		Calendar currentDate = Calendar.getInstance();
		currentDate.add(Calendar.MINUTE, this.timeMode);
		TimeOfDay time = new TimeOfDay(currentDate.get(Calendar.HOUR_OF_DAY),
				currentDate.get(Calendar.MINUTE));
		AutoStartSchedule sched = new AutoStartSchedule(-1,
				this.route.getDepartureTime(),
				this.route.getDuration(),
				existe,
				this.transportType.ordinal(), time,
				time,
				RepeatType.PUNCTUAL, TimeMode.FIXED_HOUR,
				LaunchDate.today(this.context),
				0,
				0,
				0,
				0,
				0,
				0,
				0,
				0,
				0,
				configuration.getMinimumDistanceGain(),
				Double.valueOf(configuration.getMinimumRelativeGain())
						.floatValue(),
				profile.getYears(),
				profile.getScore(),
				configuration.getSeatNumber(),
				profile.getTripCount(),
				-1L,
				1,
				0
		);
		// The launch state is read only after saving, so it reflects what save left in the
		// schedule.
		mgr.save(sched, false);
		mgr.close();
		final Integer webRequestState = sched.getLaunchState();
		return webRequestState;
	}

	/**
	 * Creates the and start the dynamic ridesharing locators.
	 *
	 * @param context the context
	 * @param application
	 * @param transportType the transport type
	 * @param pointName the point name
	 * @param timeMode the time mode
	 * @param preferences the configuration
	 * @param profile
	 * @param hasAutostart whether the request from the autostart framework
	 * @param autostartId the autostart id or ride id
	 * @param routeId the route id
	 * @param exactRoute whether the hitchhiker wants exactly that route
	 * @param reload whether to reload routes or not
	 * @return the dynamic ridesharing initializer
	 */
	public static DynamicRidesharingInitializer create(Context context,
			Application application, TransportMode transportType,
			PointName pointName, int timeMode,
			HitchhikerConfiguration preferences, DriverProfil profile,
			boolean hasAutostart, Long autostartId, Long routeId,
			boolean exactRoute, boolean reload) {
		// The location request is issued before scheduleStart. With timeMode 0,
		// StartConnectionRunnable runs synchronously on the caller's thread before create returns.
		final DynamicRidesharingInitializer initializer = new DynamicRidesharingInitializer(
				context, application, transportType, timeMode, preferences,
				profile, pointName, hasAutostart, autostartId, routeId,
				exactRoute, reload);
		// Ask for user location.
		initializer.requestFirstLocation();
		// Schedule the start of the connection.
		initializer.scheduleStart();
		return initializer;
	}

	/**
	 * Stops the ride according to the state it was in.
	 *
	 * @param activity the activity
	 * @param completionCallback
	 * @param previousState
	 */
	@SuppressLint("NewApi")
	void stopByState(final Activity activity,
			final CompletionCallback completionCallback,
			final WaitingState previousState) {
		// The tracker is stopped first in every branch, before any task is queued.
		stopRoute(activity);
		Log.v(TAG, "stop state : " + previousState);
		// Starting and Fail_To_Build_Route are stopped by pausing the runner. Every state shuts
		// the executors down, and every other state stops asynchronously.
		if (previousState.equals(WaitingState.Starting)
				|| previousState.equals(WaitingState.Fail_To_Build_Route)) {
			Log.v(TAG, "stop Starting");
			this.locationExecutor.shutdown();
			this.mainExecutor.shutdownNow();
			this.rideController.pauseRunner(activity);
			final RunCallbackTask runCallback = new RunCallbackTask(this,
					completionCallback);
			Log.v(TAG, "stop Starting 1");

			// From API 11, executeOnExecutor runs the task on the shared pool instead of the
			// serial default, so it is not queued behind other AsyncTasks.
			if (Build.VERSION.SDK_INT >= 11) {
				runCallback.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				runCallback.execute();
			}
			Log.v(TAG, "stop Starting 2");
		} else {
			// shutdownNow cancels a start that is still scheduled, so it cannot fire after the
			// ride was stopped.
			this.locationExecutor.shutdown();
			this.mainExecutor.shutdownNow();
			Log.v(TAG, "stopWithoutAutoStop - start AsyncTask to stop");
			final StopWithoutAutoStopTask task = new StopWithoutAutoStopTask(
					this, previousState, activity, completionCallback);
			if (Build.VERSION.SDK_INT >= 11) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				task.execute();
			}
		}
	}

	/**
	 * Update waiting view.
	 *
	 * @param activity the activity
	 * @param passActivity the pass activity
	 */
	private void updateWaitingView(Activity activity, boolean passActivity) {
		final View waitingToStart = activity
				.findViewById(R.id.waiting_to_start);
		if (getState().equals(WaitingState.Waiting_start)) {
			waitingToStart.setVisibility(View.VISIBLE);
			// Remaining time is clamped at 0. For example, timeMode 10 with 4 minutes elapsed
			// gives 360000 ms. timeMode * 60 * 1000 is computed as an int, so it stays in range
			// only below 35792 minutes.
			final long startIn = Math.max(this.startTime + this.timeMode * 60
					* 1000 - System.currentTimeMillis(), 0);

			// Start time text view.
			final TextView startingRideTime = (TextView) activity
					.findViewById(R.id.starting_ride_time);
			final String formattedTime = context
					.getString(R.string.trip_beginning_in)
					+ " "
					+ DisplayUtils.formatDurationDetailed(
							this.context.getResources(), startIn, true);
			startingRideTime.setText(formattedTime);

			// Switch between post status to display the right result.
			final View postedTextView = activity
					.findViewById(R.id.posted_ride_TextView);
			final View waitingPostRelativeLayout = activity
					.findViewById(R.id.waiting_post_RelativeLayout);
			final View failPostRideTextView = activity
					.findViewById(R.id.fail_post_ride_TextView);

			// Exactly one of the three post views is shown for each known PostState. Any other
			// value leaves their visibility unchanged.
			final PostState currentPost = getPostState();
			if (currentPost.equals(PostState.Posted)) {
				postedTextView.setVisibility(View.VISIBLE);
				waitingPostRelativeLayout.setVisibility(View.GONE);
				failPostRideTextView.setVisibility(View.GONE);
			} else if (currentPost.equals(PostState.Not_Post)) {
				postedTextView.setVisibility(View.GONE);
				waitingPostRelativeLayout.setVisibility(View.VISIBLE);
				failPostRideTextView.setVisibility(View.GONE);
			} else if (currentPost.equals(PostState.Fail_Post)) {
				postedTextView.setVisibility(View.GONE);
				waitingPostRelativeLayout.setVisibility(View.GONE);
				failPostRideTextView.setVisibility(View.VISIBLE);
			}

			// Button that allows us to defer the dynamic ride and access to the
			// classic ride sharing.
			final View planRide = activity
					.findViewById(R.id.search_for_cotravelers);
			final View infoClassicRide = activity
					.findViewById(R.id.waiting_for_rishare_info);
			if (isSearchingCotravelers()) {
				infoClassicRide.setVisibility(View.VISIBLE);
				planRide.setVisibility(View.VISIBLE);
			} else {
				infoClassicRide.setVisibility(View.GONE);
				planRide.setVisibility(View.GONE);
			}
			// Listeners are bound only when passActivity is true; otherwise the call just
			// refreshes visibility.
			if (passActivity) {
				activity.findViewById(R.id.start_ride).setOnClickListener(
						new StartClickListener(this));
				activity.findViewById(R.id.search_for_cotravelers)
						.setOnClickListener(
								new PlanRideClickListener(this, activity));
			}

		} else {
			waitingToStart.setVisibility(View.GONE);
		}
	}

	/**
	 * Saves the given location as the last known one.
	 *
	 * @param location the location
	 */
	void saveLastLocation(Location location) {
		// Coordinates are stored as floats, so they keep only about seven significant digits.
		// commit writes synchronously on the calling thread.
		final SharedPreferences.Editor editor = context.getSharedPreferences("Location",
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("LastLocationKnown", true);
		editor.putFloat("LastLocationKnownLat",
				Double.valueOf(location.getLatitude()).floatValue());
		editor.putFloat("LastLocationKnownLon",
				Double.valueOf(location.getLongitude()).floatValue());
		editor.commit();
	}

	/**
	 * Setup the map view.
	 *
	 * @param map the map
	 * @param passActivity whether bind callbacks to the map.
	 */
	private void setMapDisplay(MapController map, boolean passActivity) {
		// The camera listener and the my-location layer are set only on the binding pass.
		if (passActivity) {
			map.setMyLocationEnabled(true);

			final OneShotLocationListener listener = new OneShotLocationListener(
					this, map);
			map.setOnLocationChangeListener(listener);
		}
	}

	/**
	 * Sets the state of the activity.
	 *
	 * @param state the new activity state
	 */
	synchronized void setState(WaitingState state) {
		this.state = state;
	}

	/**
	 * Sets the activity post state either posted, or not posted by now.
	 *
	 * @param postState the new post state
	 * @return the boolean
	 */
	synchronized boolean setPostState(PostState postState) {
		// A stopped initializer ignores the new value. The returned stopped flag lets the caller
		// abandon its work.
		if (!this.stopped) {
			this.postState = postState;
		}
		return this.stopped;
	}

	/**
	 * Sets the posted ride id.
	 *
	 * @param postedRideId the new posted ride id
	 * @return the boolean
	 */
	synchronized boolean setPostedRideId(Integer postedRideId) {
		if (!this.stopped) {
			this.postedRideId = postedRideId;
		}
		return this.stopped;
	}

	/**
	 * Show the ride information. (on the map)
	 *
	 * @param anActivity the activity
	 * @param map the map
	 * @param first whether callbacks are bound to the map
	 */
	private synchronized void showRoute(Activity anActivity, MapController map,
			boolean first) {
		// Before the first location there is no tracker, and nothing is drawn.
		if (this.routeSession != null) {
			this.routeSession.updateMarkers(anActivity, map, first, true,
					new ArrayList());
		}
	}

	/**
	 * Update location views.
	 *
	 * @param activity the activity
	 * @param passActivity the pass activity
	 */
	private void updateLocationViews(Activity activity, boolean passActivity) {
		final WaitingState currentState = getState();
		final boolean gpsAvailable = this.locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// Displays the text views when they need to be visible or not.
		final View waitingFirstLocationLayout = activity
				.findViewById(R.id.waiting_first_location);
		final View gpsNotAvailable = activity
				.findViewById(R.id.waiting_activity_info_gps_not_available_LinearLayout);
		final View networkNotAvailable = activity
				.findViewById(R.id.waiting_activity_info_network_not_available_LinearLayout);
		final View waitingForLocationLinearLayout = activity
				.findViewById(R.id.waiting_activity_waiting_LocationLinearLayout);
		final View waitingForBuildRouteLinearLayout = activity
				.findViewById(R.id.waiting_build_route_LinearLayout);
		final View routeNotFoundLinearLayout = activity
				.findViewById(R.id.fail_to_build_route_LinearLayout);

		final View locationInfoButton = activity
				.findViewById(R.id.location_info_button);
		// The first-location panel is hidden once the ride is Starting or Waiting_start. In all
		// other states it is shown with the provider warnings.
		if (currentState.equals(WaitingState.Starting)) {
			waitingFirstLocationLayout.setVisibility(View.GONE);
		} else if (currentState.equals(WaitingState.Waiting_start)) {
			waitingFirstLocationLayout.setVisibility(View.GONE);
		} else {
			waitingFirstLocationLayout.setVisibility(View.VISIBLE);
			if (currentState.equals(WaitingState.Waiting_Build_Route)) {
				locationInfoButton.setVisibility(View.GONE);
			} else {
				locationInfoButton.setVisibility(View.VISIBLE);
			}
			if (gpsAvailable) {
				gpsNotAvailable.setVisibility(View.GONE);
			} else {
				gpsNotAvailable.setVisibility(View.VISIBLE);
			}
			if (this.locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				networkNotAvailable.setVisibility(View.GONE);
			} else {
				networkNotAvailable.setVisibility(View.VISIBLE);
			}
			if (currentState.equals(WaitingState.Waiting_location)) {
				waitingForLocationLinearLayout.setVisibility(View.VISIBLE);
				waitingForBuildRouteLinearLayout.setVisibility(View.GONE);
				routeNotFoundLinearLayout.setVisibility(View.GONE);
			} else if (currentState.equals(WaitingState.Waiting_Build_Route)) {
				waitingForLocationLinearLayout.setVisibility(View.GONE);
				waitingForBuildRouteLinearLayout.setVisibility(View.VISIBLE);
				routeNotFoundLinearLayout.setVisibility(View.GONE);
			} else if (currentState.equals(WaitingState.Fail_To_Build_Route)) {
				waitingForLocationLinearLayout.setVisibility(View.GONE);
				waitingForBuildRouteLinearLayout.setVisibility(View.GONE);
				routeNotFoundLinearLayout.setVisibility(View.VISIBLE);
			}
		}

		// The listener is re-bound on each binding pass, replacing the previous one.
		if (passActivity) {
			locationInfoButton.setOnClickListener(new LocationNotFoundListener(
					activity));
		}
	}

	/**
	 * Launch the async task.
	 *
	 * @param location the location
	 */
	void startRouteTask(Location location) {
		final PostRideTask task = new PostRideTask(this,
				location);
		task.execute(); // Run the task.
	}

	/**
	 * Sets the state of the activity if it is still running.
	 *
	 * @param state2 the new activity state
	 * @return the boolean
	 */
	private synchronized boolean setStateIfRunning(WaitingState state2) {
		// Returns true when already stopped, in which case the state is not changed.
		if (!this.stopped) {
			this.state = state2;
		}
		return this.stopped;
	}

	/**
	 * Gets the post state.
	 *
	 * @return the post state
	 */
	private synchronized PostState getPostState() {
		return this.postState;
	}

	/**
	 * Stops the route and with it a possible classic ride.
	 *
	 * @param activity the activity that will be passed to the {@link NearbyUserTracker}.
	 */
	private void stopRoute(Activity activity) {
		// stops dynamic route/classic route sharing.
		final NearbyUserTracker route = getRoute();
		if (route != null) {
			route.stop(activity);
		}
	}

	/**
	 * Inits the route and doesn't open it since we still don't have a good
	 * location.
	 *
	 * @param location the location
	 */
	synchronized void initRoute(Location location) {
		// Creates the tracker only while running. Being synchronized, it cannot race
		// getOrCreateRoute into building two trackers.
		if (!stopped && routeSession == null) {
			routeSession = new NearbyUserTracker(location, context, role);
			routeSession.start();
		}
	}

	/**
	 * Gets the route.
	 *
	 * @param location the location used if the route has to be created.
	 * @return the route.
	 */
	private synchronized NearbyUserTracker getOrCreateRoute(Location location) {
		// init route
		if (routeSession == null) {
			// Unlike initRoute, this creates the tracker even after stop.
			routeSession = new NearbyUserTracker(location, context, role);
			routeSession.start();
		}
		return routeSession;
	}

	/**
	 * Checks if is whether we are searching or not for co-travelers (and are we
	 * posting a ride).
	 *
	 * @return true, if is user is searching for co-travelers
	 */
	private synchronized boolean isSearchingCotravelers() {
		return this.searchingCotravelers;
	}

	/**
	 * Enables the search for cotravelers, after the ride was posted.
	 */
	final synchronized void enableSearch() {
		this.searchingCotravelers = true;
	}

	/**
	 * Gets the posted id.
	 *
	 * @return The posted ride id.
	 */
	final synchronized Integer getPostedRideId() {
		return this.postedRideId;
	}

	/**
	 * Gets the current activity state.
	 *
	 * @return the state
	 */
	private synchronized WaitingState getState() {
		return this.state;
	}

	/**
	 * Request the user first location.
	 */
	final void requestFirstLocation() {
		SafeGeocoder.requestLocation(this.context, new LocationUpdateListener(
				this));
	}

	/**
	 * Gets the dynamic route taken by the user.
	 *
	 * @return the dynamic route
	 */
	private synchronized NearbyUserTracker getRoute() {
		return this.routeSession;
	}

	/**
	 * Schedule when the passenger wants to start.
	 */
	private void scheduleStart() {
		final StartConnectionRunnable startService = new StartConnectionRunnable(
				this);
		// timeMode 0 runs the start on the current thread. Otherwise it fires after timeMode
		// minutes, unless mainExecutor is shut down first.
		if (timeMode == 0) {
			Log.d(TAG, "StartConnectionRunnable run timeMode=0");
			startService.run();
		} else {
			this.mainExecutor.schedule(startService, this.timeMode,
					TimeUnit.MINUTES);
		}
	}

	// ------------------------------------------------------- //
	// ################## ##################################### //
	// ################### TASKS RUNNERS ###################### //
	// ------------------- ----------------------------------- //

	/**
	 * Called by the task that locates the origin of the user.
	 */
	final void onLocationReceived() {
		// Without a current location this call does nothing, and the state is left as it was.
		final Location fLocation = this.rideController.getCurrentLocation();
		if (fLocation != null) {
			Log.v(TAG, "OnLocationListener start - isFirstLocationValid");
			this.locationExecutor.shutdown();
			// True means the ride was stopped meanwhile, so no route is built.
			if (setStateIfRunning(WaitingState.Waiting_Build_Route)) {
				Log.v(TAG, "OnLocationListener end - on stop");
				return;
			}
			final PathDao dao = new PathDao(this.context);
			dao.openDatabase();

			PathNavigator tracker;
			PathRecorder recorder;
			final boolean fetchDirections;
			final HitchhikerConfiguration fPreferences;
			// With an available profile, no tracker or recorder is opened. PathRunner receives
			// nulls and the unchanged configuration.
			if (this.profile.isAvailable()) {
				tracker = null;
				recorder = null;
				fetchDirections = false;
				fPreferences = this.configuration;
			} else {
				// An Autostart launch opens the tracker from autostartId and exactRoute rather
				// than from a found path.
				if (this.hasAutostart) {
					tracker = dao.openRouteTracker(this.autostartId,
							this.exactRoute);
					recorder = dao.openRoute(this.context, this.routeId,
							this.transportType, true, null, null);
					fetchDirections = false;
					fPreferences = this.configuration;
				} else {
					if (this.route != null) {
						tracker = dao.openRouteTracker(
								this.route.getDuration(), this.routeFlag);
						recorder = dao.openRoute(this.context, this.routeId,
								this.transportType, true, null, null);
						fetchDirections = false;
					} else {

						// Request the route now.
						final GeoPoint currentLocation = DisplayUtils
								.toGeoPoint(fLocation);

						final ValueHolder existingPath = new ValueHolder(
								Boolean.FALSE);
						// A stored path between here and the destination is preferred over
						// fetching directions. fetchDirections is true only when the route comes
						// from DirectionsFetcher.
						final Path foundPath = dao.findExistingPath(
								currentLocation, this.pointName.getLocation(),
								existingPath);
						if (foundPath == null) {
							// Get the route
							final Route rt = DirectionsFetcher.fetchRoute(
									null, //
									currentLocation, this.pointName
											.getLocation(), this.transportType, null);
							// A null or invalid route ends this call in Fail_To_Build_Route
							// without creating the tracker.
							if (rt == null || !rt.isValid()) {
								dao.close();
								setState(WaitingState.Fail_To_Build_Route);
								runAsyncUpdate();
								Log.v(TAG,
										"OnLocationListener end - on route not found");
								return;
							}
							tracker = new PathNavigator(rt, this.pointName
									.getName());
							fetchDirections = true;
						} else {
							tracker = dao.openRouteTracker(
									foundPath.getDuration(),
									((Boolean) existingPath.value)
											.booleanValue());
							fetchDirections = false;
						}

						recorder = dao.openDefaultRoute(this.context,
								this.transportType, true, null, null);
					}
					// An empty path cannot be followed. If the ride was already stopped, the
					// tracker is stopped without an activity.
					if (tracker.getPoints().isEmpty()) {
						dao.close();
						if (setStateIfRunning(WaitingState.Fail_To_Build_Route)) {
							NearbyUserTracker route = getRoute();
							if (route != null) {
								route.stop(null);
							}
						}
						runAsyncUpdate();
						Log.v(TAG, "OnLocationListener end - on route empty");
						return;
					}
					final ExtendedGeoPoint endPoint = (ExtendedGeoPoint) tracker.getPoints()
							.get((tracker.getPoints().size() - 1));
					// The relative gain is 1 minus the minimum distance gain taken as a share of
					// the distance at the last point of the path.
					final float relativeGain = 1f - this.configuration
							.getMinimumDistanceGain() / endPoint.getDistance();

					fPreferences = new HitchhikerConfiguration(50000L, //
							relativeGain, //
							configuration.getSeatNumber());
				}
			}
			Log.v(TAG, "setRouteInfo - starting");
			// Covers the case where initRoute did not create the tracker.
			final NearbyUserTracker currentRoute = getOrCreateRoute(fLocation);
			// A stop that came before this point found no tracker to stop.
			if (isStopped()) {
				currentRoute.stop(null);
				dao.close();
				runAsyncUpdate();
				Log.v(TAG, "OnLocationListener end - on stop");
				return;
			}

			this.rideController.startRoute(currentRoute, dao, recorder,
					tracker, this.transportType, this.forceReload,
					fetchDirections, fPreferences, this.profile,
					this.profile.isAvailable());

			Log.v(TAG, "setRouteInfo - ended");

			// check if the user stopped
			if (setStateIfRunning(WaitingState.Starting)) {
				runAsyncUpdate();
			}
			Log.v(TAG, "OnLocationListener end");
		}
	}

	// ------------------------------------------------------- //
	// ################## ##################################### //
	// #################### UPDATE UI ######################### //
	// ------------------- ----------------------------------- //

	/**
	 * Run the update state async task.
	 */
	@SuppressLint("NewApi")
	private void runAsyncUpdate() {
		final AsyncTask<Void, Void, Void> updateTask = new ResetStateTask(this);
		if (Build.VERSION.SDK_INT >= 11) {
			updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			updateTask.execute();
		}
	}

	/**
	 * Sends a stop broadcast to the other activities.
	 */
	final void broadcastStop() {
		// Send stop to others activity.
		final Intent stopDynamicRideSharing = new Intent(
				"StopDynamicRideSharing");
		// Receivers must listen for the same "StopDynamicRideSharing" action string.
		context.sendBroadcast(stopDynamicRideSharing);
	}

	private synchronized void markStopped() {
		this.stopped = true;
	}

	final synchronized boolean isStopped() {
		return this.stopped;
	}

	/**
	 * Deletes the local Autostart row of the posted ride. This is a no-op when nothing was posted.
	 */
	final void cancelPostedRide() {
		final Integer postedRideId = this.getPostedRideId();
		if (postedRideId != null) {
			final AutoStartDatabaseMgr mgr = new AutoStartDatabaseMgr(
					this.context);
			mgr.open();
			mgr.deleteById(postedRideId.intValue());
			mgr.close();
		}
	}

	public PathRunner getRideController() {
		return rideController;
	}

	public void updateWaitingToStart(Activity activity) {
		final View waitingToStart = activity
				.findViewById(R.id.waiting_to_start);
		final Integer postedRideId = getPostedRideId();

		// The waiting panel stays visible only for a posted ride that has accepted or pending
		// co-travelers, and then only the co-traveler search button is offered.
		if (postedRideId != null) {
			final RidePlanClient client = new RidePlanClient(context,
					postedRideId.intValue());
			final List loadCoTravelers = client.loadCoTravelers();
			final CoTravelerStatus status = new CoTravelerStatus(null,
					loadCoTravelers);

			if (status.hasAcceptedTraveler() || status.hasUnacceptedTraveler()) {
				activity.findViewById(R.id.posted_ride_TextView).setVisibility(
						View.GONE);
				activity.findViewById(R.id.waiting_post_RelativeLayout)
						.setVisibility(View.GONE);
				activity.findViewById(R.id.starting_ride_time).setVisibility(
						View.GONE);
				activity.findViewById(R.id.search_for_cotravelers)
						.setVisibility(View.VISIBLE);
				activity.findViewById(R.id.start_ride).setVisibility(View.GONE);
				waitingToStart.setVisibility(View.VISIBLE);
			} else {
				waitingToStart.setVisibility(View.GONE);
			}
		} else {
			waitingToStart.setVisibility(View.GONE);
		}

	}

	/**
	 * Ends the route through the ride controller.
	 */
	public void start() {
		if (this.rideController != null) {
			this.rideController.endRoute();
		}
	}

	public void saveRoute(Activity activity) {
		if (this.rideController != null) {
			this.rideController.saveRoute();
		}
	}

	/**
	 * The stopped flag is set first, so setters called by running tasks from here on leave state
	 * unchanged. A posted ride is unregistered before the state-specific stop.
	 */
	public void stop(Activity activity, CompletionCallback completionCallback) {
		this.markStopped();
		final WaitingState previousState = this.getState();
		final boolean posted = this.getPostState().equals(PostState.Posted);
		final Integer postedId = this.getPostedRideId();

		if (posted && postedId != null) {
			final ClassicRideCheckTask task = new ClassicRideCheckTask(this,
					postedId, activity, completionCallback, previousState);
			task.execute();
		} else {
			this.stopByState(activity, completionCallback, previousState);
		}
	}

	/**
	 * Returns true once the ride is Starting. The passActivity flag decides whether listeners are
	 * bound on this pass.
	 */
	public boolean startWaiting(Activity activity, MapController map,
			boolean passActivity) {
		this.setMapDisplay(map, passActivity);
		this.showRoute(activity, map, passActivity);

		// update location view
		updateLocationViews(activity, passActivity);

		// update waiting view
		updateWaitingView(activity, passActivity);

		return this.getState().equals(WaitingState.Starting);
	}

}
