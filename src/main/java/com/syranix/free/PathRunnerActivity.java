/*
 * Runs the screen shown while a route is active. onCreate reads the route parameters from the
 * launching intent, binds RouteService with them, and prepares the map, menu handlers, click
 * listeners and hitchhiker list. Route updates arrive through applyRunner: its first non-null call
 * initializes the map from the runner and starts the trip timers, and each non-null call refreshes
 * the map and the remaining time and distance panel. The instance flags initPending and
 * createPending survive recreation through the saved state, while the static paused and
 * licenceStop flags are reset on each creation. Stopping goes through RouteService, either from
 * the back dialog or from stopForLicence.
 */
package com.syranix.free;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.a.f;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syranix.customView.HorizontalListView;
import com.syranix.free.analytics.LoggerProvider;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.database.PointName;
import com.syranix.free.database.TransportMode;
import com.syranix.free.favorisActivity.FavorisAction;
import com.syranix.free.favorisActivity.FavorisActivity;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.image.route.PathRunner;
import com.syranix.free.tracking.RouteTracker;
import com.syranix.free.map.MapController;
import com.syranix.free.map.MapFactory;
import com.syranix.free.usage.UsageTimer;
import com.syranix.free.version.VersionChecker;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PathRunnerActivity extends f {

	RouteStopHandler routeStopHandler;
	/**
	 * Read from the TaxiMode extra; when true, updateViews never refreshes the remaining time and
	 * distance panel, and the driver profile is marked available.
	 */
	private boolean taxiMode;
	TransportMode transportMode;
	private TrafficDisplayMenuHandler trafficDisplayMenu;
	DriverProfil driverProfil;
	ScheduledThreadPoolExecutor startExecutor = new ScheduledThreadPoolExecutor(1);
	/**
	 * Static, so it is shared by every instance; set by stopForLicence and cleared in onCreate.
	 */
	static boolean licenceStop = false;
	RouteService routeService;
	private VersionChecker versionChecker;
	private AutoCenterModeDialog autoCenterDialog;
	/**
	 * Initial mode handed to the auto-center dialog in setupControllers.
	 */
	private static int autoCenterDefault = 1;
	private PauseResumeMenuHandler pauseResumeMenu;
	MapController mapController;
	UsageTimer usageTimer;

	private HitchhikerAdapter hitchhikerAdapter;
	/**
	 * When true, the back key is swallowed without showing the stop dialog; onCreate resets it to
	 * false.
	 */
	boolean ignoreBack = false;
	/**
	 * Restored from the OnInit saved key; while it is true, onCreate calls c() on the action bar.
	 */
	boolean initPending = true;
	/**
	 * onCreate clears this at its end, so any saved state stores false and a recreated activity
	 * skips centering on the last location.
	 */
	private boolean createPending = true;
	SharedPreferences preferences;
	/**
	 * Gate for the one-time setup in applyRunner; it flips to false after the first non-null
	 * runner.
	 */
	boolean tripStarting = true;
	ScheduledThreadPoolExecutor updateExecutor = new ScheduledThreadPoolExecutor(1);
	static boolean paused = false;
	boolean firstDisplayUpdate;
	/**
	 * onTripStarting replaces this with a fresh executor; onDestroy shuts down whichever instance
	 * is current.
	 */
	ScheduledThreadPoolExecutor tripExecutor = new ScheduledThreadPoolExecutor(1);
	/**
	 * Both receivers are registered in onCreate and unregistered in onDestroy; that pairing must
	 * hold, because unregisterReceiver throws for a receiver that is not registered.
	 */
	private BroadcastReceiver autoStopReceiver = new PathRunnerAutoStopReceiver(this);
	private BroadcastReceiver finishReceiver = new PathRunnerFinishReceiver(this);

	/**
	 * Applies one route update from a PathRunner, and a null runner is ignored. The first non-null
	 * runner initializes the map and starts the trip work once; after that, every call, including
	 * the first, updates the map and the views.
	 */
	void applyRunner(PathRunner runner) {
		if (runner != null) {
			if (tripStarting) {
				runner.initializeMapActivity(mapController, this);
				onTripStarting(runner);
				// Cleared only after the one-time setup, so later calls go straight to the map
				// update.
				tripStarting = false;
			}
			runner.updateMapActivity(mapController, this);
			updateViews(runner);
		}
	}

	/**
	 * Shows the remaining time and distance panel only when the tracker and its route snapshot
	 * exist and the snapshot has an end time; in every other case the panel is hidden.
	 */
	private void showProgress(RouteTracker tracker, View view) {
		RouteTracker progressData = tracker;
		Log.d("PathRunnerActivity", "progressData beginning");
		if (progressData != null) {
			Log.d("PathRunnerActivity", "has progressData");
			if ((progressData.routeSnapshot != null) && (progressData.routeSnapshot.endTime != null)) {
				Log.d("PathRunnerActivity", "progressData display ");
				// Show remaining route data
				view.findViewById(R.id.map_activity_remaining_distance_duration_LinearLayout).setVisibility(
						View.VISIBLE);
				// Update time
				long delay = progressData.routeSnapshot.endTime - progressData.routeSnapshot.startTime;
				// Remaining time is end minus current, passed on as is: endTime 900000 and
				// startTime 300000 give 600000.
				String formattedTime = DisplayUtils.formatDurationDetailed(view.getResources(), delay, false);
				TextView distanceDurationTextView = (TextView) view.findViewById(R.id.map_hitchhiker_remaining_time);
				distanceDurationTextView.setText(formattedTime);

				// Update distance
				float remaining = progressData.routeSnapshot.estimatedArrival - progressData.routeSnapshot.distance;
				// The remaining distance is estimatedArrival minus distance: 5000 and 1200 give
				// 3800, which is then formatted in short form.
				CharSequence formattedDistance = DisplayUtils.formatDistanceShort(view.getContext(), remaining);
				TextView remainingDistanceTextView = (TextView) view.findViewById(R.id.map_hitchhiker_remaining_distance);
				remainingDistanceTextView.setText(formattedDistance);
			} else {
				view.findViewById(R.id.map_activity_remaining_distance_duration_LinearLayout).setVisibility(View.GONE);
			}
		} else {
			view.findViewById(R.id.map_activity_remaining_distance_duration_LinearLayout).setVisibility(View.GONE);
		}
		Log.d("PathRunnerActivity", "progressData ended");
	}

	/**
	 * Binds the hitchhiker adapter as the runner's car listener and shows the list only when the
	 * adapter has entries. The adapter is created only in car mode, so in other modes the list
	 * stays hidden, as setupHitchhikerList left it.
	 */
	private void updateViews(PathRunner runner) {
		View view = findViewById(R.id.path_runner_activity_map_view);
		if (hitchhikerAdapter != null) {
			runner.setCarListener(hitchhikerAdapter);
			// Show the list only when it has entries
			if (hitchhikerAdapter.getCount() > 0) {
				view.findViewById(R.id.map_hitchiker_listview).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.map_hitchiker_listview).setVisibility(View.GONE);
			}
		}

		// In taxi mode the panel is never updated, so it stays hidden, as setupMap left it.
		if (!taxiMode) {
			showProgress(runner.getCurrentRoute(),
					view);
		}
	}

	/**
	 * Runs once per activity instance from applyRunner. It starts the optional auto-start poll and
	 * the usage timer check, then schedules a route initializer that first runs 200 ms later, with
	 * 1000 ms between the end of one run and the start of the next.
	 */
	private void onTripStarting(PathRunner runner) {
		Log.d("PathRunnerActivity", "onTripStarting beginning");
		startAutoStartRoute();
		startUsageTimer();
		this.tripExecutor = new ScheduledThreadPoolExecutor(1);
		this.tripExecutor.scheduleWithFixedDelay(new PathRunnerRouteInitializer(this, runner), 200, 1000, TimeUnit.MILLISECONDS);
		Log.d("PathRunnerActivity", "onTripStarting ended");
	}

	/**
	 * Reads a location saved as two floats in the Location preferences and moves the camera only
	 * when LastLocationKnown is true. The floats widen to double before the camera call with 16
	 * and 45.
	 */
	private void centerOnLastLocation() {
		SharedPreferences preferences = getSharedPreferences("Location", MODE_PRIVATE);
		if (preferences.getBoolean("LastLocationKnown", false)) {
			double latitude = preferences.getFloat("LastLocationKnownLat", 0), longitude = preferences.getFloat(
					"LastLocationKnownLon", 0);
			mapController.animateCamera(latitude, longitude, 16, 45);
		}
	}

	/**
	 * Prepares the map view in a fixed order. Pedestrian mode hides the remaining time block. The
	 * controller is fetched again only if onCreate could not get it, and it is then initialized,
	 * optionally centered, stripped of UI controls and given the saved traffic setting. The three
	 * status panels are hidden at the end; showProgress reveals the distance panel later.
	 */
	private void setupMap() {
		View mapView = findViewById(R.id.path_runner_activity_map_view);

		// Hide distance remaining information for pedestrian view
		if (transportMode.equals(TransportMode.Pedestrian)) {
			mapView.findViewById(R.id.map_hitchhiker_remaining_time_LinearLayout).setVisibility(View.GONE);
			mapView.findViewById(R.id.map_hitchhiker_remaining_time_separator).setVisibility(View.GONE);
		} else {
			mapView.findViewById(R.id.map_hitchhiker_remaining_time_LinearLayout).setVisibility(View.VISIBLE);
			mapView.findViewById(R.id.map_hitchhiker_remaining_time_separator).setVisibility(View.VISIBLE);
		}

		// Reads this activity's own preferences, so onCreate must assign preferences first;
		// traffic stays off unless true was saved before.
		boolean trafficEnabled = preferences.getBoolean("TrafficDisplay", false);

		if ( mapController == null ) {
			mapController = MapFactory.getMapController(getSupportFragmentManager().findFragmentById(R.id.mapView));
		}

		if (mapController != null) {
			mapController.initialize(this);
			// Centers only during the first creation; a recreated activity skips this.
			if (createPending) {
				centerOnLastLocation();
			}
			mapController.disableUiControls();
			mapController.setTrafficEnabled(trafficEnabled);

		}
		mapView.findViewById(R.id.map_activity_user_nbr_LinearLayout).setVisibility(View.GONE);
		mapView.findViewById(R.id.map_activity_search_status_LinearLayout).setVisibility(View.GONE);
		mapView.findViewById(R.id.map_activity_remaining_distance_duration_LinearLayout).setVisibility(View.GONE);
	}

	// Setup listview for hitchhikers
	private void setupHitchhikerList() {
		View mapView = findViewById(R.id.path_runner_activity_map_view);
		HorizontalListView hitchhikerListView = (HorizontalListView) mapView.findViewById(R.id.map_hitchiker_listview);
		hitchhikerListView.setVisibility(View.GONE);
		// Only car mode gets an adapter; every other mode leaves hitchhikerAdapter null, which
		// updateViews checks.
		if (transportMode == TransportMode.Car) {
			final boolean giveInfo = true;
			hitchhikerAdapter = new HitchhikerAdapter(PathRunnerActivity.this, giveInfo, driverProfil);
			hitchhikerListView.setAdapter(hitchhikerAdapter);
			TextView textView = (TextView)mapView.findViewById(R.id.path_runner_check_no_resultLayout);
			textView.setText(R.string.check_state_no_hitchhiker_found);
		} else {
			TextView textView = (TextView)mapView.findViewById(R.id.path_runner_check_no_resultLayout);
			textView.setText(R.string.check_state_no_driver_found);
		}

	}

	private void setupNoop() {
	}

	/**
	 * A new UsageTimer is created on each call. If it reports no tracking, a one-shot task runs
	 * after 2 seconds; calling shutdown still lets that delayed task run, because the executor's
	 * default policy keeps delayed tasks after shutdown, and the thread ends afterwards.
	 */
	private void startUsageTimer() {
		usageTimer = new UsageTimer(this);
		if (!usageTimer.isTracking()) {
			ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
			executor.schedule(new PathRunnerRefreshStarter(this), 2, TimeUnit.SECONDS);
			executor.shutdown();
		}
	}

	/**
	 * Creates the menu handlers that onPrepareOptionsMenu and onOptionsItemSelected use without
	 * null checks, so it must run in onCreate before any menu is prepared.
	 */
	private void setupControllers() {
		this.autoCenterDialog = new AutoCenterModeDialog(this, autoCenterDefault);
		this.pauseResumeMenu = new PauseResumeMenuHandler(this);
		this.routeStopHandler = new RouteStopHandler(this);
		this.trafficDisplayMenu = new TrafficDisplayMenuHandler(this, this);
		f().b(false);
	}

	/**
	 * Wires the buttons of the car and pedestrian answer panels; the three cancel-style buttons
	 * share one listener type, each with its own instance.
	 */
	private void setupClickListeners() {
		this.findViewById(R.id.cancelTakeHitchhikerButton).setOnClickListener(new HitchhikerAnswerHideListener(this));

		this.findViewById(R.id.cancelAftherConfirmTakeHitchhikerButton).setOnClickListener(
				new HitchhikerAnswerHideListener(this));

		this.findViewById(R.id.car_start_route_with_hitchhiker_stop_route_TextView).setOnClickListener(
				new HitchhikerAnswerHideListener(this));

		this.findViewById(R.id.cancelAftherConfirmTakeHitchhiker_PhoneButton).setOnClickListener(
				new PathRunnerDriveListener(this));
		this.findViewById(R.id.cancelAftherConfirmTakeHitchhiker_start_route_Button).setOnClickListener(
				new ConfirmHitchhikerClickListener(this));
		this.findViewById(R.id.cancelAftherRefuseTakeHitchhikerButton).setOnClickListener(
				new WaitingHitchhikerClickListener(this));
		findViewById(R.id.pedestrian_path_runner_activity_distance_status_refuse_driver_Button)
				.setOnClickListener(new DistanceStatusClickListener(this));

		findViewById(R.id.pedestrian_path_runner_activity_cancelAftherRefuseTakeHitchhikerButton).setOnClickListener(
				new RefuseHitchhikerClickListener(this));
		findViewById(R.id.pedestrian_path_runner_activity_PhoneButton).setOnClickListener(
				new RouteFinishClickListener(this));
		findViewById(R.id.pedestrian_path_runner_activity_start_route_Button).setOnClickListener(
				new StartRouteWithHitchhikerClickListener(this));
		findViewById(R.id.pedestrian_start_route_with_hitchhiker_pay_TextView).setOnClickListener(
				new RouteHitchhikerClickListener(this));
	}

	/**
	 * The version check runs, and its dismiss button is wired, only while DisplayCheckVersion is
	 * true, which is the default; the update link is wired either way. onCreate hides the
	 * container before this runs.
	 */
	private void setupVersionCheck() {
		View versionCheckContainer = findViewById(R.id.VersionAppTooOldLinearLayout);
		if (preferences.getBoolean("DisplayCheckVersion", true)) {
			findViewById(R.id.imageRemoveVersionAppTooOld).setOnClickListener(
					new PathRunnerVersionDismissListener(this, versionCheckContainer));
			this.versionChecker = new VersionChecker(this);
			this.versionChecker.start();
		}
		findViewById(R.id.path_runner_activity_VersionAppTooOld_update_TextView).setOnClickListener(
				new PathRunnerRateAppListener(this));
	}

	/**
	 * Asks before leaving a running route: yes goes to the stop listener, no to the dismiss
	 * listener.
	 */
	private void showBackDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.running_activity_back_button_alertMessage));
		builder.setPositiveButton(getResources().getString(R.string.remove_path_alertdialog_yes),
				new PathRunnerStopDialogListener(this));
		builder.setNegativeButton(getResources().getString(R.string.remove_path_alertdialog_no),
				new PathRunnerDismissDialogListener(this));
		builder.show();
	}

	/**
	 * Requires the launching intent to carry extras, as onCreate also does; when AutoStart is set,
	 * the poll runs on its own new thread.
	 */
	private void startAutoStartRoute() {
		if (getIntent().getExtras().getBoolean("AutoStart", false)) {
			new Thread(new PathRunnerPollStarter(this)).start();
		}
	}

	/**
	 * Locks the screen to its current orientation by combining the display rotation with which
	 * side is longer. For example, ROTATION_90 with width 1920 and height 1080 requests landscape,
	 * while the same rotation with height greater than width requests reverse portrait. Unknown
	 * rotations fall through to the ROTATION_0 rules.
	 */
	@SuppressLint("NewApi")
	final void setupOrientation() {
		Display display = getWindowManager().getDefaultDisplay();
		int rotation = display.getRotation();
		int height, width;
		// Before API 13, Display has no getSize, so the older width and height getters are used;
		// the NewApi suppression covers the getSize branch.
		if (Build.VERSION.SDK_INT < 13) {
			height = display.getHeight();
			width = display.getWidth();
		}else {
			Point size = new Point();
			display.getSize(size);
			height = size.y;
			width = size.x;
		}
		switch (rotation) {
		default:
		case Surface.ROTATION_0:
			if (height > width)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;

		case Surface.ROTATION_90:
			if (width > height)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			break;

		case Surface.ROTATION_180:
			if (height > width)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			break;

		case Surface.ROTATION_270:
			if (width > height)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		}
	}

	/**
	 * Marks the stop as licence-driven, both for FavorisActivity through its static activityAction
	 * and in the static licenceStop flag, then stops the ride through the bound service.
	 * routeService must already be set, since it is used without a check.
	 */
	public void stopForLicence() {
		FavorisActivity.activityAction = FavorisAction.LicenceStop;
		licenceStop = true;
		routeService.stop(PathRunnerActivity.this);
	}

	/**
	 * Reached when the usage timer no longer tracks: the free usage is over, so the route stops.
	 */
	void refreshOverlays() {
		stopForLicence();
	}

	/**
	 * Redraws the menu, whose pause item follows the static paused flag.
	 */
	void updateRunningViews() {
		android.support.v4.app.ActivityCompat.invalidateOptionsMenu(this);
	}

	/**
	 * Called once the waiting phase is over: the menu is redrawn for the running route.
	 */
	void enableMenuItems(PathRunner runner) {
		android.support.v4.app.ActivityCompat.invalidateOptionsMenu(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved state restores both flags, which default to true for a missing key; a fresh
		// start sets both to true.
		if (savedInstanceState != null) {
			initPending = savedInstanceState.getBoolean("OnInit", true);
			createPending = savedInstanceState.getBoolean("OnCreate", true);
		} else {
			initPending = true;
			createPending = true;
		}
		Log.d("PathRunnerActivity", "onCreate begging");
		setContentView(R.layout.path_runner_activity);
		ignoreBack = false;
		// These statics are shared with any other instance and are reset on every creation.
		licenceStop = false;
		paused = false;
		// getPreferences(0) opens this activity's private preferences file; setupMap reads
		// TrafficDisplay from it and setupVersionCheck reads DisplayCheckVersion.
		preferences = getPreferences(0);

		this.mapController = MapFactory.getMapController(getSupportFragmentManager().findFragmentById(R.id.mapView));

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		boolean autostart = getIntent().getExtras().getBoolean("AutoStart", false);
		// An auto-started route sends the whole task to the background at once; the route itself
		// starts later through startAutoStartRoute.
		if (autostart) {
			moveTaskToBack(true);
		}
		boolean startClose = getIntent().getExtras().getBoolean("RefPath");
		this.taxiMode = getIntent().getExtras().getBoolean("TaxiMode", false);
		// Vehicle is an ordinal of TransportMode: a missing extra reads as 0 and selects the first
		// constant, and a value outside the constants throws ArrayIndexOutOfBoundsException.
		int mode = getIntent().getExtras().getInt("Vehicle");
		this.transportMode = TransportMode.values()[mode];
		HitchhikerConfiguration hitchhikerConfiguration = getIntent().getExtras().getParcelable(
				"HitchhikerConfiguration");

		driverProfil = getIntent().getExtras().getParcelable("DriverProfil");
		// DriverProfil must be present in the extras, since it is used at once; its availability
		// mirrors taxi mode.
		driverProfil.setAvailable(this.taxiMode);
		// Missing path ids read as 0; pathId is boxed to match the connection's Long parameter.
		long id = getIntent().getLongExtra("PathMgrId", 0);
		Long pathId = getIntent().getLongExtra("PathId", 0);
		final boolean reversePath = getIntent().getBooleanExtra("ReversePath", false);

		PointName destinationPoint = getIntent().getExtras().getParcelable("Destination");
		int timeMode = getIntent().getIntExtra("TimeMode", 0);
		AppApplication application = (AppApplication) getApplication();
		// The session is prepared before bindService is called.
		application.prepareRouteSession();
		Intent intent = new Intent(this, RouteService.class);
		// BIND_AUTO_CREATE creates RouteService if needed, and its onCreate posts the foreground
		// notification; all route parameters go to the connection object, not to the service
		// directly.
		bindService(
				intent,
				new PathRunnerServiceConnection(this, application, destinationPoint, timeMode, hitchhikerConfiguration,
						startClose, pathId, id, reversePath, autostart), Context.BIND_AUTO_CREATE);
		final android.support.v7.a.a_2 actionBar = this.f();
		if ((actionBar != null) && (this.initPending))
			actionBar.c();
		// Order matters: the controllers must exist before any menu is prepared, and setupMap
		// needs preferences, which is assigned above.
		this.setupControllers();
		this.findViewById(R.id.VersionAppTooOldLinearLayout).setVisibility(View.GONE);
		this.setupVersionCheck();
		this.setupNoop();
		this.setupClickListeners();
		this.setupMap();
		setupHitchhikerList();
		// RECEIVER_NOT_EXPORTED keeps other apps from reaching these receivers; both are
		// unregistered in onDestroy.
		registerReceiver(this.autoStopReceiver, new IntentFilter("RunningRouteClose"), Context.RECEIVER_NOT_EXPORTED);
		registerReceiver(this.finishReceiver, new IntentFilter("StopDynamicRideSharing"), Context.RECEIVER_NOT_EXPORTED);
		// Cleared last, so any saved state records that creation finished.
		createPending = false;
		Log.d("PathRunnerActivity", "onCreate ended");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.path_runner_menu, menu);
		return true;
	}

	/**
	 * Stops background work and unregisters the receivers from onCreate before superclass
	 * teardown.
	 */
	@Override
	public void onDestroy() {
		if (this.versionChecker != null) {
			this.versionChecker.cancel();
		}
		// shutdownNow interrupts the running task and drops pending periodic runs.
		this.tripExecutor.shutdownNow();
		this.updateExecutor.shutdownNow();

		if ( mapController != null ) {
			mapController.pause();
		}
		unregisterReceiver(this.autoStopReceiver);
		unregisterReceiver(this.finishReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) { // if back button used

			if (!this.ignoreBack) {
				showBackDialog();
			}
			// Super is not called for back, so the default back handling is skipped whether or not
			// the dialog appears.
			return false; // Back key was pressed
		} // else allows other keys to work normally
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each of the three items goes to the handler made in setupControllers; other items go to
		// the superclass.
		switch (item.getItemId()) {
		case R.id.menu_path_runner_auto_center:
			this.autoCenterDialog.show();
			return true;
		case R.id.menu_path_runner_Pause_Resume:
			this.pauseResumeMenu.togglePause(item);
			return true;
		case R.id.menu_path_runner_display_trafic:
			this.trafficDisplayMenu.toggleTrafficDisplay(item);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with logActivate in onResume.
		LoggerProvider.getInstance().logDeactivate(this);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs after each invalidateOptionsMenu call, such as the one in updateRunningViews, so
		// the titles follow the current state.
		this.autoCenterDialog.updateMenuTitle(menu);
		this.pauseResumeMenu.refreshPauseItem(menu);
		this.trafficDisplayMenu.updateMenu(menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		LoggerProvider.getInstance().logActivate(this);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// These keys must match the ones onCreate reads back.
		savedInstanceState.putBoolean("OnInit", this.initPending);
		savedInstanceState.putBoolean("OnCreate", this.createPending);
	}

}
