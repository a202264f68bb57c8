package com.syranix.free.image.route;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.PowerManager;
import android.util.Log;

import com.syranix.free.HitchhikerAdapter;
import com.syranix.free.R;
import com.syranix.free.autoStart.AutoStartOutcome;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.customActivity.RideSession;
import com.syranix.free.database.ConfigurationPrefs;
import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.database.PathDao;
import com.syranix.free.database.PathNavigator;
import com.syranix.free.database.PathRecorder;
import com.syranix.free.database.TransportMode;
import com.syranix.free.hitchhiker.car.CarManager;
import com.syranix.free.hitchhiker.car.Hitchhiker;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;
import com.syranix.free.hitchhiker.nearby.NearbyUserTracker;
import com.syranix.free.hitchhiker.pedestrian.Driver;
import com.syranix.free.hitchhiker.pedestrian.PedestrianManager;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.gps.GpsLostManager;
import com.syranix.free.path.PathManager;
import com.syranix.free.path.kdtree.NearestPointFinder;
import com.syranix.free.location.LocationHub;
import com.syranix.free.tracking.AutoStopChecker;
import com.syranix.free.tracking.RouteTracker;
import com.syranix.free.map.MapController;
import com.syranix.free.overlay.CenterMode;
import com.syranix.free.overlay.PathOverlay;
import com.syranix.free.signup.image.ImageLoader;
import com.syranix.free.util.GeoPoint;
import com.syranix.free.util.address.SafeGeocoder;

import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Class managing current route a user is going through.
 */
public class PathRunner {

    /**
     * Recorded route (can be null when not used)
     */
    private PathNavigator routeRecord = null;
    // thread pool responsible for running the "run" method
    private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    // checker of current route information deciding on automatic stop
    AutoStopChecker statusListener = null;
    // current status: indicate if it should be stopped
    AutoStartOutcome runStatus = AutoStartOutcome.CONTINUE;
    // monitor potential loss of signal on GPS
    GpsLostManager routeState = null;
    // manager of current route container and display in activity
    PathManager routeTracker = null;
    // current route progress information
    RouteTracker currentRoute;
    // indicate this is a car user going through
    private boolean carMode;
    // manager of other users in car mode
    CarManager carManager = null;
    // manager of other users in pedestrian mode
    PedestrianManager pedestrianManager = null;
    // object testing if location are on route or not
    private NearestPointFinder routeProvider = null;
    // indicate that stop method was invoked
    private boolean stopped = true;
    // indicate direction of navigation (from end to start)
    private boolean reversed = false;
    // application context
    Context context;
    /**
     * component loading images for locations of other users
     */
    private ImageLoader storage;
    // application parent associated to the context
    Application application;
    // measure of elapsed route time, excluding paused time
    ElapsedTimer elapsedTimer;
    // component responsible for collecting current location
    LocationHub locationTracker;
    // manager of display in map
    private PathOverlay displayManager;
    // prevent the CPU to go into deep sleep
    private PowerManager.WakeLock wakeLock;
    // routes persistence
    private PathDao routeStore;
    // delay between two refreshes (1 second)
    private static long updateIntervalSeconds = 1;

    /**
     * Initialize the object.
     * @param con context to use
     * @param app application context
     */
    public PathRunner(Context con, Application app) {
        // The image loader is shared by every car or pedestrian manager that startRoute creates.
        super();
        context = con;
        storage = new ImageLoader(con);
        application = app;
        elapsedTimer = new ElapsedTimer();
        routeTracker = new PathManager();
        locationTracker = new LocationHub(con);
        displayManager = new PathOverlay(con.getResources(), true);
        // prevent the phone to go into sleep mode
        PowerManager manager = (PowerManager) con.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off. startRunner acquires
        // it and the first stopRunner after each start releases it.
        wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
    }

    /**
     * Stop route running (or pause).
     * @param activity stopping activity (useful when stopping from route list activity)
     * @param notification when false, the map display is also cleared
     */
    private synchronized void stopRunner(Activity activity, boolean notification) {
        // Full teardown runs only on the first stop after a start. Later calls find stopped
        // already true and only clear the map.
        if (!stopped) {
            // This is set first so the stopped guard is already in place before any teardown step
            // runs.
            stopped = true;
            currentRoute = null;
            // stop refreshing
            scheduler.shutdownNow();
            locationTracker.stop();
            // ElapsedTimer.pause must not run twice in a row. The stopped guard above limits it to
            // once per start.
            elapsedTimer.pause();
            // cancel related notifications
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // These ids must match the ones used when the route, location and driver notifications
            // are posted, or those notifications stay visible.
            int NOTIFICATION_ROUTE = 2;
            notificationManager.cancel(NOTIFICATION_ROUTE);
            int NOTIFICATION_LOCATION = 3;
            notificationManager.cancel(NOTIFICATION_LOCATION);
            int NOTIFICATION_DRIVER = 4;
            notificationManager.cancel(NOTIFICATION_DRIVER);
            // stop managers
            try {
                if (pedestrianManager != null) {
                    pedestrianManager.stop(activity);
                }
                if (carManager != null) {
                    carManager.stop(activity);
                }
                if (!notification) {
                    displayManager.clear();
                }
            }
            catch (Exception exc) {
                // Failures while stopping the managers or clearing the map are only logged.
                // Execution still reaches the wake lock release below.
                Log.d("PathRunner", "stop error : " + exc);
            }
            // allow the phone to go in sleep mode
            wakeLock.release();
        }
        else {
            // clean map display if route is stopped
            try {
                // When the runner is already stopped, the map is cleared whatever the notification
                // flag says. That includes a call through stop().
                displayManager.clear();
            }
            catch (Exception exc) {
                Log.d("PathRunner", "stop error : " + exc);
            }
        }
    }

    /**
     * Test if 2 locations are at a distance < 500 meters
     * @param loc1 initial location
     * @param loc2 test location
     * @return true if the test location is near the initial location
     */
    private boolean isNearby(GeoPoint loc1, GeoPoint loc2) {
        // if loc1 & loc2 exist, calculate the distance between both
        if (loc1 != null && loc2 != null) {
            // The distance is compared against 500 and read as meters, following the method's own
            // comment.
            float dist = DisplayUtils.distanceBetweenPoints(loc1, loc2);
            // if distance is < 500meters, this is considered as "same location"
            return dist < 500;
        }
        // If either point is missing, the locations never count as nearby, so isNearTarget is
        // false.
        return false;
    }

    /**
     * Called at the end of map activity initialization (does nothing).
     * @param activity initialized activity
     */
    private void onActivityInit(Activity activity) {
    }

    /**
     * Restart route tracking to refresh display and provide other users information.
     */
    private void startRunner() {
        // prevent the phone to go into sleep mode
        wakeLock.acquire();
        // This is cleared before scheduling because the first tick runs with no initial delay and
        // must see a running route.
        stopped = false;
        locationTracker.start();
        // schedule the run method to be executed regularly.
        scheduler = new ScheduledThreadPoolExecutor(1);
        // With a fixed delay, each tick starts 1 second after the previous one ends, so ticks
        // never overlap.
        scheduler.scheduleWithFixedDelay(new PathRunnerTask(this), 0, updateIntervalSeconds, TimeUnit.SECONDS);
    }

    /**
     * Start manager (car or pedestrian) once route activity has been instantiated.
     */
    private void startManagers() {
        // managers are only started when the configuration allows it
        if (ConfigurationPrefs.isAlwaysEnabled(context)) {
            if (pedestrianManager != null) {
                pedestrianManager.startSearch();
            }
            if (carManager != null) {
                carManager.startTracking();
            }
        }
    }

    /**
     * Perform capture of current point.
     * @return current location
     */
    private ExtendedGeoPoint capturePoint() {
        // This stays null when no recorded route is loaded, and the display refresh receives null.
        ExtendedGeoPoint point = null;
        // if route is recorded, move capture to indicated point
        if (routeRecord != null) {
            long elapsedTime = elapsedTimer.getElapsedTime();
            Log.i("PathRunner", "Move To duration : " + elapsedTime);
            // The recorded route is replayed at the same elapsed time as the current run. For
            // example, 90000 ms into this run shows the recorded position at 90000 ms.
            routeRecord.advanceTo(elapsedTime);
            point = routeRecord.getCurrent();
        }
        return point;
    }

    /**
     * Refresh current route information.
     */
    final void updateCurrentRoute() {
        // update route information (distance to destination, time used) when something to update...
        if (!stopped && !(routeTracker == null) && routeTracker != null && elapsedTimer != null && !carMode) {
            // The progress is rebuilt on every tick. When the runner is stopped or in car mode it
            // becomes null, and the auto-stop check receives that null.
            currentRoute = new RouteTracker(elapsedTimer.getElapsedTime());
            currentRoute.update(routeProvider, routeState, routeRecord, routeTracker.getLastPoint());
        }
        else {
            currentRoute = null;
        }
    }

    /**
     * Test if current position is at end of recorded route and reference points match.
     * @return true if destination has been reached
     */
    private boolean isNearTarget() {
        boolean nearTarget = false;
        // first check if target exists
        if (routeRecord != null && routeTracker.getCurrentLocation() != null && (routeRecord.getDuration() > 500)) {
            boolean nearEnd;
            // test end position is identical to current position
            nearEnd = isNearby(DisplayUtils.toGeoPoint(routeTracker.getCurrentLocation()), routeRecord.getLastPoint());
            // reference points of current route and recorded route must also match
            nearTarget = isNearby(routeTracker.getLastPoint(), routeRecord.getLastPoint())
                    && nearEnd;
        }
        return nearTarget;
    }

    /**
     * Current auto start status.
     * @return auto start status
     */
    public synchronized AutoStartOutcome getRunStatus() {
        return runStatus;
    }

    /**
     * Stop current route, keeping map display.
     * @param activity stopping activity
     */
    public synchronized void stop(Activity activity) {
        // A true notification flag keeps the map display on the first stop.
        stopRunner(activity, true);
    }

    /**
     * Set the route id of route being executed.
     * @param con used context
     * @param routeID identifier of route being performed
     */
    public synchronized void setRouteStart(Context con, Long routeID) {
        // store in memory loaded route identifier
        routeTracker.startTrack(con, routeID);
    }

    /**
     * Instantiate objects required for display in provided activity.
     * @param mapController map where display must be done
     * @param activity new activity displayed
     */
    public synchronized void initializeMapActivity(MapController mapController, Activity activity) {
        Log.i("PathRunner", "initializeMapActivity start");
        if (pedestrianManager != null) {
            Log.i("PathRunner", "initializeMapActivity start - PedestrianMgr");
            pedestrianManager.refresh(mapController, activity, true);
        }
        if (carManager != null) {
            Log.i("PathRunner", "initializeMapActivity start - CarMgr");
            carManager.updateActivity(mapController, activity, true);
        }
        // needed loaded route information for display
        displayManager.refresh(mapController, activity, routeTracker, carMode);
        onActivityInit(activity);
        Log.i("PathRunner", "initializeMapActivity end");
    }

    /**
     * Set the map used for display.
     * @param mapController map where display must be done
     * @param trackUser indicate if user must be tracked
     */
    public void setMapDisplay(MapController mapController, boolean trackUser) {
        displayManager.updateGhostOverlay(mapController, trackUser);
    }

    /**
     * Set the centering mode of the map.
     * @param displayOptions display options in map (around user, around route, free)
     */
    public synchronized void setDisplayOptions(CenterMode displayOptions) {
        displayManager.setCenterMode(displayOptions);
    }

    /**
     * Set the adapter used by the car manager.
     * @param adapter adapter responsible for refreshing users list
     */
    public synchronized void setCarListener(HitchhikerAdapter adapter) {
        if (carManager != null) {
            carManager.setDisplayListener(adapter);
        }
    }

    /**
     * Start new route (no current instantiation).
     * @param icp tracker of nearby users
     * @param _routeStore storage of loaded route information
     * @param recorder recorder given to the route manager
     * @param record new route
     * @param mode transportation mode used
     * @param withAutoAsk indicate if auto stop check should be performed
     * @param reverse indicate if route must be followed in reverse direction
     * @param carInfo information defined when started route
     * @param curDriver driver associated to account using application
     * @param _carMode indicate if car mode
     */
    public synchronized void startRoute(NearbyUserTracker icp, PathDao _routeStore, PathRecorder recorder, 
    		PathNavigator record, TransportMode mode, 
    		boolean withAutoAsk, boolean reverse, HitchhikerConfiguration carInfo, DriverProfil curDriver, boolean _carMode) {
        // initialize attributes
        routeStore = _routeStore;
        routeRecord = record;
        reversed = reverse;
        carMode = _carMode;
        // display depends on transportation mode
        if (mode.equals(TransportMode.Car)) {
        	// The display's car mode follows the transport mode, not _carMode. A Car transport
        	// mode without _carMode follows a recorded route and gets a CarManager bound to it.
        	displayManager.setGhostEnabled(false);
        }
        else {
        	displayManager.setGhostEnabled(true);
        }
        // In car mode no recorded route, route provider or auto-stop checker is set up, and the
        // manager starts whether or not a route record was given.
        if (carMode) {
            // create component managing location loading and sending
            RideSession session = new RideSession(curDriver, carInfo, context);
            // The route provider is null here because in car mode no route is being followed.
            carManager = new CarManager(icp, session, storage, application, getCurrentLocation(),
                        context, null, true);
            // register managers in location hub
            locationTracker.redeliverLocation(carManager, pedestrianManager);
            // indicate current route start in driver mode
            routeTracker.setTrack(null);
            // Managers start only if sharing is enabled. Otherwise the CarManager exists but is
            // not started.
            startManagers();
        }
        else {
            // indicate if points were recorded
            boolean startTracked = false;
            // Without a recorded route, no provider, managers or auto-stop check are created. Only
            // the recorder state below is set.
            if (routeRecord != null) {
                startTracked = record.isReversed();
                // give current location to recorded route
                routeRecord.snapToPath(getCurrentLocation());
                // The nearest-point search is built once from the recorded points and shared with
                // the GPS-loss monitor and the car manager.
                routeProvider = new NearestPointFinder(record.getPoints());
                routeState = new GpsLostManager(routeProvider);

                // managers are only created when the configuration allows it
                if (ConfigurationPrefs.isAlwaysEnabled(context)) {
                    // create component managing location loading and sending
                    RideSession session = new RideSession(curDriver, carInfo, context);
                    // Only one manager kind is created per route, chosen by transport mode.
                    if (mode == TransportMode.Car) {
                        carManager = new CarManager(icp, session, storage, application,
                                getCurrentLocation(), context, routeProvider, false);
                    }
                    else {
                        pedestrianManager = new PedestrianManager(icp, storage, context,
                                application, record,
                                session, getCurrentLocation());
                    }
                }
                // give reference point and route to display
                ExtendedGeoPoint centralPoint = record.getLastPoint();
                displayManager.setDestination(centralPoint);
                displayManager.addGhostPoints(record);

                // register managers in location hub
                locationTracker.redeliverLocation(carManager, pedestrianManager);
                // start rides manager
                startManagers();
                // Without this checker, ticks never change runStatus, so no automatic stop
                // happens.
                if (withAutoAsk) {
                    statusListener = new AutoStopChecker();
                }
                // Until start() clears stopped, this leaves currentRoute null.
                updateCurrentRoute();
            }
            routeTracker.setLogging(startTracked);
            routeTracker.setTrack(recorder);
        }
    }

    /**
     * Drops a hitchhiker from those around.
     * @param hitchhiker hitchhiker dropped
     */
    public void removeHitchhiker(Hitchhiker hitchhiker) {
        if (carManager != null) {
            carManager.removeHitchhiker(hitchhiker);
        }
    }

    /**
     * Perform update of provided hitchhiker.
     * @param hitchhiker updated hitchhiker information
     * @param refreshList indicate if list must be refreshed
     * @param previousDistance distance at last notification
     */
    public synchronized void updateHitchhiker(Hitchhiker hitchhiker, boolean refreshList, float previousDistance) {
        if (carManager != null) {
            carManager.waitForHitchhiker(hitchhiker, refreshList, previousDistance);
        }
    }

    /**
     * Delete provided driver.
     * @param driver deleted driver
     */
    public synchronized void removeDriver(Driver driver) {
        if (pedestrianManager != null) {
            pedestrianManager.resumeSearch(driver);
        }
    }

    /**
     * Start new route.
     */
    public void start() {
        startRunner();
    }

    /**
     * Pause current route.
     * @param activity stopping activity
     */
    public synchronized void pauseRunner(Activity activity) {
        stopRunner(activity, false);
    }

    /**
     * Add a new driver around.
     * @param driver driver added around
     */
    public synchronized void addDriver(Driver driver) {
        if (pedestrianManager != null) {
            pedestrianManager.onDriverAccepted(driver);
        }
    }

    /**
     * Redisplay current information in provided activity.
     * @param mapController map where display must be done
     * @param activity activity being redisplayed
     */
    public synchronized void updateMapActivity(MapController mapController, Activity activity) {
        // Nothing is drawn while stopped or paused.
        if (!stopped) {
            ExtendedGeoPoint pointToShow = capturePoint();
            // perform display of information on screen (also refresh mapController)
            displayManager.draw(activity, mapController, routeTracker, routeState, pointToShow, currentRoute, carMode);
            // notify new refresh to managers
            if (pedestrianManager != null) {
                pedestrianManager.refresh(mapController, activity, false);
            }
            if (carManager != null) {
                carManager.updateActivity(mapController, activity, false);
            }

        }
    }

    /**
     * Restart the route tracking.
     */
    public synchronized void restart() {
        // This must only follow a pause. It adds the paused span, for example a pause at 10000 and
        // a resume at 25000 adds 15000 ms.
        elapsedTimer.resume();
        // start route again
        startRunner();
        startManagers();
    }

    /**
     * Notify pedestrian manager that the activity is paused.
     * @param activity lose focus activity
     */
    public synchronized void pausePedestrianActivity(Activity activity) {
        if (pedestrianManager != null) {
            pedestrianManager.cancelRequest(activity);
        }
    }

    /**
     * Access the last notified current location by the location hub.
     * @return current location
     */
    public synchronized Location getCurrentLocation() {
        return locationTracker.getLastLocation();
    }

    /**
     * Notify car manager that the activity is paused.
     * @param activity lose focus activity
     */
    public void pauseCarActivity(Activity activity) {
        if (carManager != null) {
            carManager.dialHitchhiker(activity);
        }
    }

    /**
     * Finish active route.
     */
    public synchronized void endRoute() {
        // nothing to finish in car mode
        if (!carMode) {
            // This runs only outside car mode. It finishes the tracked route, clears the saved
            // current route from preferences and flushes storage when a store is set.
            routeTracker.reset();
            ConfigurationPrefs.clearCurrentPathId(context);
            if (routeStore != null) {
                routeStore.close();
            }
        }
    }

    /**
     * Notify car manager that the activity is resumed.
     * @param activity started activity
     */
    public void resumeCarActivity(Activity activity) {
        if (carManager != null) {
            carManager.startRouteWithHitchhiker(activity);
        }
    }

    /**
     * Stop sharing of current user location in car mode.
     */
    public synchronized void stopCar() {
        if (carManager != null) {
            carManager.cancel();
        }
    }

    /**
     * Notify pedestrian manager that the activity is resumed.
     * @param activity started activity
     */
    public void resumePedestrianActivity(Activity activity) {
        if (pedestrianManager != null) {
            pedestrianManager.callDriver(activity);
        }
    }

    /**
     * Stop sharing of current user location in pedestrian mode.
     */
    public synchronized void stopPedestrian() {
        if (pedestrianManager != null) {
            pedestrianManager.restartSearch();
        }
    }

    /**
     * Notify pedestrian manager that the activity is stopped.
     * @param activity lose focus activity
     */
    public void stopPedestrianActivity(Activity activity) {
        if (pedestrianManager != null) {
            pedestrianManager.startRoute(activity);
        }
    }

    /**
     * Access current route progress information.
     * @return route used
     */
    public synchronized RouteTracker getCurrentRoute() {
        return currentRoute;
    }

    /**
     * Stop managers that keep references to associated activity.
     * @param activity ending activity
     */
    public void destroyPedestrianActivity(Activity activity) {
        if (pedestrianManager != null) {
            pedestrianManager.showPaymentView(activity);
        }
    }

    /**
     * Resume car manager.
     */
    public synchronized void resumeCarRoute() {
        if (carManager != null) {
            carManager.cancel();
        }
    }

    /**
     * Stop current route.
     * @param activity current activity
     */
    public synchronized void finishRoute(Activity activity) {
        // Both paths end in pauseRunner, which also clears the map. With an activity, the pause
        // runs on that activity's UI thread.
        if (activity != null) {
            activity.runOnUiThread(new ActivityStartTask(this, activity));
        }
        else {
            // Without an activity, the pause runs from AsyncTask.onPostExecute, which runs on the
            // main thread.
            new StartTask(this).execute();
        }
    }

    /**
     * Indicates if destination has been reached.
     * @return true if destination has been reached
     */
    public boolean hasReachedTarget() {
        // A recorded route that is already finished never counts as reached.
        if (routeRecord != null && !routeRecord.isTrafficShown()) {
            return isNearTarget();
        }
        return false;
    }

    /**
     * Retrieve start time of loaded route.
     * @return route start time
     */
    public Long getStartTime() {
        // Without a loaded recorded route there is no start time, so null is returned.
        return routeRecord != null ? routeRecord.getDepartureTime() : null;
    }

    /**
     * Retrieve end time of loaded route.
     * @return route end time
     */
    public Long getEndTime() {
        return routeRecord.getPathId();
    }

    /**
     * Retrieve the identifier of current route.
     * @return current route identifier
     */
    public Long getRouteId() {
        return routeTracker.getTrackId();
    }

    /**
     * Retrieve name of current route.
     * @return current route name
     */
    public String getRouteName() {
        return routeRecord.getName();
    }

    /**
     * Retrieve current position.
     * @return current position
     */
    public GeoPoint getCurrentGeoPoint() {
        return DisplayUtils.toGeoPoint(routeTracker.getCurrentLocation());
    }

    /**
     * Save current route in database.
     */
    public void saveRoute() {
        // get start time of loaded route
        Long startTime = getStartTime();
        // first test if current value is the same as route destination
        if (!isNearTarget()) {
            // a new route is being recorded
            if (startTime == null && routeRecord != null) {
                // assign current route with the new recorded points
                routeTracker.resumeTrack(context, routeRecord.getPoints());
                // create route in database and assign its ID to the current route
                String start = null;
                String routeName = null;
                // name of the route is based on start and finish address
                if (!routeRecord.getPoints().isEmpty()) {
                    // The start label comes from geocoding the first recorded point, falling back
                    // to the record's start label.
                    start = SafeGeocoder.lookupLocality(context, (GeoPoint) routeRecord.getPoints().get(0));
                    // address is unknown, use default start label
                    if (start == null) {
                        start = routeRecord.getSourceName();
                    }
                    // This is the last point's index. For example, 120 points give index 119.
                    int endIdx = routeRecord.getPoints().size() - 1;
                    routeName = SafeGeocoder.lookupLocality(context, (GeoPoint) routeRecord.getPoints().get(endIdx));
                    // address is unknown, use default route name
                    if (routeName == null) {
                        routeName = routeRecord.getName();
                    }
                }
                else {
                    // no points, use default labels
                    start = routeRecord.getSourceName();
                    routeName = routeRecord.getName();
                }
                // routeStore must already be set by startRoute.
                Long routeTrackerId = routeStore.insertPathMgr(start, routeName);
                // indicate that tracking has started for current route
                setRouteStart(context, routeTrackerId);
            }
        }
        else if (startTime != null) {
            // When this end time is already stored, the route is not updated again and is only
            // finished.
            if (!routeStore.isPathDone(routeRecord.getPathId())) {
                // set end time of loaded route
                Long endRouteTime = getEndTime();
                routeStore.deletePathById(endRouteTime);
                Long routeId = getRouteId();
                // assign value of route recording start to current route
                routeStore.updatePathMgrId(routeId, startTime);
                // make sure route is set as enabled
                routeStore.setPathDoneByUser(routeId, true);
                // The tracker is reset only after the start time and enabled flag are written
                // under the current route id.
                routeTracker.finishTrack(context);
            }
            else {
                routeTracker.reset();
            }
        }
        // not recording, create the route with current position set as start of created route
        else {
            // get name of current route
            String routeName = getRouteName();
            GeoPoint routeStart = getCurrentGeoPoint();
            // use address of current position as route start
            List<Address> addresses = SafeGeocoder.reverseGeocode(context, routeStart);
            // The first geocoder result is used. An empty list falls back to the default departure
            // label.
            String start = !addresses.isEmpty() ? DisplayUtils.formatAddress(addresses.get(0))
                    : context.getResources().getString(R.string.create_new_route_departure);
            // The reset happens before the new route id is assigned by setRouteStart.
            routeTracker.finishTrack(context);
            // create route in database
            Long routeTrackerId = routeStore.insertPathMgr(start, routeName);
            // indicate that tracking has started for current route
            setRouteStart(context, routeTrackerId);
            // enable the route
            routeStore.setPathDoneByUser(routeTracker.getTrackId(), true);
        }
        // cleanup preferences
        ConfigurationPrefs.clearCurrentPathId(context);
        // Every branch of saveRoute ends by clearing the preferences and flushing the store.
        routeStore.close();
    }
}
