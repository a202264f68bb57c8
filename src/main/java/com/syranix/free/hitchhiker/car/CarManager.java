/*
 * Drives the car side of a ride: it selects a hitchhiker, moves a CarState through the waiting,
 * answer and route states, and renders each state on an Activity. updateLocation feeds the
 * location publisher, the tracker and the route display, and it sums the distance used for the
 * price. updateActivity redraws layouts only when state differs from renderedState or a refresh is
 * forced. Three single-thread executors run background work: pollExecutor for location sending,
 * hitchhikerExecutor for quick updates while a hitchhiker is selected, and navigationExecutor for
 * the delayed navigation launch. A shut-down executor cannot accept tasks again, so startTracking,
 * waitForHitchhiker and scheduleNavigation each create a fresh one before scheduling.
 */
package com.syranix.free.hitchhiker.car;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syranix.free.HitchhikerAdapter;
import com.syranix.free.R;
import com.syranix.free.TopActivity;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.path.kdtree.NearestPointFinder;
import com.syranix.free.customActivity.CurrencyConverter;
import com.syranix.free.customActivity.RideSession;
import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.hitchhiker.HitchhikerCheckController;
import com.syranix.free.hitchhiker.car.route.MeetingPointType;
import com.syranix.free.hitchhiker.car.route.RouteToHitchhikerDisplay;
import com.syranix.free.hitchhiker.nearby.NearbyUserTracker;
import com.syranix.free.hitchhiker.nearby.UserType;
import com.syranix.free.map.MapController;
import com.syranix.free.signup.image.ImageLoader;
import com.syranix.free.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CarManager {
    CarRideManager registry;
    CarLocationPublisher locationPublisher;
    DriverHitchhikerClient registrationChecker;
    /**
     * True from waitForHitchhiker until cancelWithState; while it is true, updateActivity passes
     * markersEnabled false to the tracker.
     */
    boolean hitchhikerPending;
    HitchhikerCheckController mapDisplay;
    Application application;
    boolean showPrice = false;
    float thresholdGain = 0;
    /**
     * The requested state, written by setState, resetState and the flow methods. renderedState
     * holds the state whose layouts were last drawn, so updateActivity can skip redrawing.
     */
    CarState state = CarState.NONE;
    private Context context;
    private ScheduledThreadPoolExecutor pollExecutor = new ScheduledThreadPoolExecutor(1);
    private ScheduledThreadPoolExecutor hitchhikerExecutor = new ScheduledThreadPoolExecutor(1);
    Hitchhiker selectedHitchhiker = null;
    /**
     * Taken from the driver profile score and multiplied by the travelled distance in
     * updateActivity to show the price.
     */
    double pricePerKm = 0f;
    /**
     * Time at which the first navigation launch was scheduled; updateTimerDisplay counts down from
     * it, and null means no countdown is shown.
     */
    private Long startTime = null;
    /**
     * Hitchhiker position seen at the previous scheduleNavigation call; null marks the next call
     * as the first one.
     */
    private GeoPoint lastPosition = null;
    private ScheduledThreadPoolExecutor navigationExecutor = new ScheduledThreadPoolExecutor(1);
    RouteToHitchhikerDisplay routeDisplay;
    private NearbyUserTracker tracker;
    private CarState renderedState = CarState.NONE;
    /**
     * Sum of Location.distanceTo between successive updates, in meters; only
     * startRouteWithHitchhiker resets it.
     */
    private float distanceTravelled = 0;
    Location location;

    /**
     * Reuses a given NearbyUserTracker, otherwise creates one for the DRIVER type at the start
     * location. With withoutRoute set, the registration client gets no last route point, and the
     * publisher receives the flag that makes it skip the points ahead.
     */
    public CarManager(NearbyUserTracker nearbyUserTracker, RideSession rideSession, ImageLoader imageLoader, Application application, Location location, Context context, NearestPointFinder nearestPointFinder, boolean withoutRoute) {
        this.application = application;
        this.pricePerKm = rideSession.getDriverProfil().getScore();
        this.context = context;
        this.registry = new CarRideManager(application, context, nearestPointFinder, rideSession.getDriverProfil(), withoutRoute);
        this.locationPublisher = new CarLocationPublisher(nearestPointFinder, withoutRoute);
        Long id = rideSession.getUserProfil() != null ? rideSession.getUserProfil().getId() : null;
        ExtendedGeoPoint lastPoint = withoutRoute ? null : nearestPointFinder.getLastPoint();
        this.registrationChecker = new DriverHitchhikerClient(rideSession.getDriverProfil(), withoutRoute, id, lastPoint, imageLoader, context);
        this.hitchhikerPending = false;
        this.mapDisplay = new HitchhikerCheckController(false);
        if (nearbyUserTracker != null) {
            this.tracker = nearbyUserTracker;
        } else {
            this.tracker = new NearbyUserTracker(location, context, UserType.DRIVER);
        }
        this.routeDisplay = new RouteToHitchhikerDisplay();
    }

    synchronized void setState(CarState carState) {
        this.state = carState;
        Log.e("CarMgr : ", "setState : " + carState);
    }

    /**
     * Returns to the idle flow. The pending flag is cleared and location polling restarts before
     * the refusal is sent on its own thread; then the selection, the route drawing and both
     * hitchhiker executors are stopped. Clearing lastPosition and startTime makes the next
     * scheduleNavigation act as a first call. shutdownNow is used for navigation because plain
     * shutdown would still run an already delayed one-shot launch under the executor's default
     * settings.
     */
    private synchronized void cancelWithState(CarState carState) {
        Log.e("CarMgr : ", "cancelTakeHitchhiker : 1");
        this.hitchhikerPending = false;
        startTracking();
        new Thread(new HitchhikerRefuseRunnable(this)).start();
        Log.e("CarMgr : ", "cancelTakeHitchhiker : 2");
        this.registry.clearSelection();
        Log.e("CarMgr : ", "cancelTakeHitchhiker : 3");
        this.routeDisplay.stop();
        Log.e("CarMgr : ", "cancelTakeHitchhiker : " + carState);
        setState(carState);
        this.lastPosition = null;
        this.startTime = null;
        this.hitchhikerExecutor.shutdown();
        this.navigationExecutor.shutdownNow();
    }

    /**
     * Brings TopActivity to the front, but only while the selected hitchhiker's state is
     * DRIVER_GO_TO_HITCHHIKER. FLAG_ACTIVITY_NEW_TASK is required because the activity is started
     * from the Application context, and SINGLE_TOP reuses an instance already on top.
     */
    final synchronized void openMainScreen() {
        if (this.selectedHitchhiker.getState().equals(MeetingPointType.DRIVER_GO_TO_HITCHHIKER)) {
            Intent intent = new Intent();
            intent.putExtra("Notification", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setAction("android.intent.action.MAIN");
            intent.setComponent(new ComponentName(this.context, TopActivity.class));
            this.application.startActivity(intent);
        }
    }

    /**
     * Shows the countdown to the delayed navigation launch, using the same 5000 ms delay as
     * scheduleNavigation. Example: with startTime 10000 and a current time of 12500, remaining is
     * 2500 and the layout shows. From 15000 on, startTime is cleared and the layout is hidden.
     */
    private void updateTimerDisplay(Activity activity) {
        View layout = activity.findViewById(R.id.car_path_runner_start_navigation_to_hitchhiker_carLayout);
        if (this.startTime != null) {
            long remaining = (this.startTime.longValue() + 5000) - System.currentTimeMillis();
            if (remaining > 0) {
                TextView textView = (TextView) activity.findViewById(R.id.path_runner_start_navigation_to_hitchhiker_carTextView);
                Resources resources = activity.getResources();
                textView.setText(resources.getString(R.string.running_activity_start_navigation_to_hitchhiker) + " " + DisplayUtils.formatDuration(resources, remaining));
                layout.setVisibility(View.VISIBLE);
                return;
            }
            this.startTime = null;
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.GONE);
    }

    /**
     * The first call after a selection starts the countdown and schedules NavigationLauncher 5000
     * ms later on a new executor. Later calls run it at once on the calling thread, but only when
     * the hitchhiker moved more than 50 since the previous call. lastPosition is updated on every
     * call, so two moves of 30 each never trigger a relaunch.
     */
    final synchronized void scheduleNavigation() {
        boolean firstPosition = this.lastPosition == null;
        // navigation is started again only when the hitchhiker moved more than 50 since the last check
        boolean moved = firstPosition || DisplayUtils.distanceBetweenPoints(this.lastPosition, this.selectedHitchhiker.getPosition()) > 50.0f;
        this.lastPosition = this.selectedHitchhiker.getPosition();
        if (moved) {
            Runnable navigationLauncher = new NavigationLauncher(this);
            if (firstPosition) {
                this.startTime = Long.valueOf(System.currentTimeMillis());
                this.navigationExecutor = new ScheduledThreadPoolExecutor(1);
                this.navigationExecutor.schedule(navigationLauncher, 5000, TimeUnit.MILLISECONDS);
                return;
            }
            navigationLauncher.run();
        }
    }

    final void checkState() {
        selectedHitchhiker.getState().equals(MeetingPointType.DRIVER_GO_TO_HITCHHIKER);
    }

    public synchronized void cancel() {
        cancelWithState(CarState.NONE);
    }

    /**
     * Tears down executors, tracking and route drawing but leaves state unchanged. Resetting
     * renderedState to NONE makes the next updateActivity redraw when state is not NONE. A null
     * activity only skips the map display view update.
     */
    public synchronized void stop(Activity activity) {
        this.lastPosition = null;
        this.startTime = null;
        this.mapDisplay.finishCheck(true);
        if (activity != null) {
            this.mapDisplay.updateView(activity, false);
        }
        this.registry.clearSelection();
        this.renderedState = CarState.NONE;
        if (this.hitchhikerExecutor != null) {
            this.hitchhikerExecutor.shutdown();
        }
        if (this.navigationExecutor != null) {
            this.navigationExecutor.shutdownNow();
        }
        this.pollExecutor.shutdown();
        this.tracker.stop(activity);
        this.routeDisplay.stop();
    }

    /**
     * The first fix adds no distance because there is no previous location; each later fix adds
     * its straight-line distance from the previous one.
     */
    public synchronized void updateLocation(Location location) {
        if (this.location != null) {
            this.distanceTravelled += location.distanceTo(this.location);
        }
        this.location = location;
        this.locationPublisher.setLocation(location);
        this.tracker.setLocation(location);
        this.routeDisplay.setDriverPoint(DisplayUtils.toGeoPoint(location));
    }

    /**
     * Layouts and icons are switched only on a state change or forceRefresh; after that, per-call
     * values such as distance and price are refreshed. In the route state the method returns
     * early, so the timer, the hitchhiker list, the map check display and the tracker markers are
     * not updated.
     */
    public synchronized void updateActivity(MapController mapController, Activity activity, boolean forceRefresh) {
        boolean markersEnabled = false;
        Log.i("CarMgr", "updateActivity start : " + forceRefresh);
        if (this.state != this.renderedState || forceRefresh) {
            Log.i("CarMgr", "State change : " + this.state);
            View waitingLayout = activity.findViewById(R.id.car_waitingHitchhikerAnswerLinearLayout);
            View confirmLayout = activity.findViewById(R.id.car_confirmHitchhikerAnswerLinearLayout);
            View refuseLayout = activity.findViewById(R.id.car_refuseHitchhikerAnswerLinearLayout);
            // Every branch sets each answer layout's visibility, so a layout left visible by a
            // previous state is hidden.
            if (this.state == CarState.Waiting_HITCHHIKER) {
                waitingLayout.setVisibility(View.VISIBLE);
                ((ImageView) activity.findViewById(R.id.path_runner_activity_waiting_Hitchhiker_user_icon)).setImageBitmap(this.selectedHitchhiker.getIcon());
                refuseLayout.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.GONE);
            } else if (this.state == CarState.HITCHHIKER_REFUSE) {
                waitingLayout.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.GONE);
                refuseLayout.setVisibility(View.VISIBLE);
                ((ImageView) activity.findViewById(R.id.path_runner_activity_refuse_Hitchhiker_Answer_user_icon)).setImageBitmap(this.selectedHitchhiker.getIcon());
                this.routeDisplay.clearOverlays(mapController);
            } else if (this.state == CarState.HITCHHIKER_AGREED) {
                waitingLayout.setVisibility(View.GONE);
                refuseLayout.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.VISIBLE);
                ((ImageView) activity.findViewById(R.id.path_runner_activity_confirm_Hitchhiker_Answer_user_icon)).setImageBitmap(this.selectedHitchhiker.getIcon());
                View phoneButton = activity.findViewById(R.id.cancelAftherConfirmTakeHitchhiker_PhoneButton);
                String phoneNumber = this.selectedHitchhiker.getPhoneNumber();
                if (phoneNumber == null || phoneNumber.isEmpty()) {
                    phoneButton.setVisibility(View.GONE);
                } else {
                    phoneButton.setVisibility(View.VISIBLE);
                }
            } else if (this.state == CarState.Start_Route_With_Pedestrian) {
                waitingLayout.setVisibility(View.GONE);
                refuseLayout.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.GONE);
                activity.findViewById(R.id.car_start_route_with_hitchhikerLinearLayout).setVisibility(View.VISIBLE);
                ((ImageView) activity.findViewById(R.id.car_start_route_with_hitchhiker_user_icon_ImageView)).setImageBitmap(this.selectedHitchhiker.getIcon());
                this.routeDisplay.clearOverlays(mapController);
                this.routeDisplay.stop();
                this.registry.refreshView(mapController);
                if (this.showPrice) {
                    activity.findViewById(R.id.car_start_route_with_hitchhiker_current_price_TextView).setVisibility(View.VISIBLE);
                } else {
                    activity.findViewById(R.id.car_start_route_with_hitchhiker_current_price_TextView).setVisibility(View.GONE);
                }
            } else {
                waitingLayout.setVisibility(View.GONE);
                refuseLayout.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.GONE);
                activity.findViewById(R.id.car_start_route_with_hitchhikerLinearLayout).setVisibility(View.GONE);
                this.routeDisplay.clearOverlays(mapController);
            }
            this.renderedState = this.state;
        }
        // In these two states the distance shown runs from the hitchhiker's position to the car's
        // last location from updateLocation.
        if (this.state == CarState.Waiting_HITCHHIKER || this.state == CarState.HITCHHIKER_AGREED) {
            this.routeDisplay.showRoute(mapController, forceRefresh);
            TextView distanceView = (TextView) activity.findViewById(R.id.car_confirmHitchhikerAnswerLinearLayout).findViewById(R.id.confirmHitchhikerAnswerDistanceTextView);
            float distance = DisplayUtils.distanceBetweenPoints(this.selectedHitchhiker.getPosition(), DisplayUtils.toGeoPoint(this.location));
            distanceView.setText(activity.getResources().getString(R.string.path_distance_message) + DisplayUtils.formatDistanceShort(activity, distance));
        } else if (this.state == CarState.Start_Route_With_Pedestrian) {
            ((TextView) activity.findViewById(R.id.car_start_route_with_hitchhiker_distance_to_end_point_TextView)).setText(DisplayUtils.formatDistanceShort(activity, DisplayUtils.distanceBetweenPoints(this.selectedHitchhiker.getDriverPosition(), DisplayUtils.toGeoPoint(this.location))));
            activity.findViewById(R.id.car_start_route_with_hitchhiker_current_price_LinearLayout).setVisibility(DisplayUtils.toVisibility(this.showPrice));
            if (this.showPrice) {
                TextView priceView = (TextView) activity.findViewById(R.id.car_start_route_with_hitchhiker_current_price_TextView);
                // Price is travelled meters times pricePerKm divided by 1000, times the
                // hitchhiker's seat count. Example: 2500 m at 0.2 per km for 2 seats gives 2500 *
                // 0.2 / 1000 * 2 = 1.0 before rounding to two decimals.
                double d = this.distanceTravelled * this.pricePerKm / 1000.0d * this.selectedHitchhiker.getProfile().getConfiguration().getSeatNumber();
                priceView.setText(String.valueOf(DisplayUtils.roundTwoDecimals(d)) + CurrencyConverter.getCurrencySymbol(activity));
            }
            return;
        }
        updateTimerDisplay(activity);
        this.registry.updateView(mapController, activity, forceRefresh);
        this.mapDisplay.updateView(activity, this.registry.hasHitchhikers());
        // The registration toast appears only when tryConsume returns true and no hitchhikers are
        // listed.
        if (this.registrationChecker.tryConsume() && !this.registry.hasHitchhikers()) {
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.car_register_to_data_base), Toast.LENGTH_LONG).show();
        }
        // Positions are read from a copy of the registry list rather than the list itself.
        List<Hitchhiker> hitchhikers = new ArrayList<>(this.registry.getHitchhikers());
        List points = new ArrayList<>();
        for (Hitchhiker hitchhiker : hitchhikers) {
            points.add(hitchhiker.getPosition());
        }
        if (!this.hitchhikerPending) {
            markersEnabled = true;
        }
        this.tracker.updateMarkers(activity, mapController, forceRefresh, markersEnabled, points);
    }

    public synchronized void setDisplayListener(HitchhikerAdapter hitchhikerAdapter) {
        this.registry.fillList(hitchhikerAdapter);
    }

    public void removeHitchhiker(Hitchhiker hitchhiker) {
        this.registry.removeHitchhiker(hitchhiker);
    }

    /**
     * Selects the hitchhiker and enters Waiting_HITCHHIKER: location polling stops, and
     * QuickUpdateRunnable runs at once and then 10 seconds after each run ends. The route display
     * starts from the last location passed to updateLocation and heads to the hitchhiker's target
     * point, which depends on the hitchhiker's meeting state.
     */
    public synchronized void waitForHitchhiker(Hitchhiker hitchhiker, boolean showPrice, float thresholdGain) {
        this.state = CarState.Waiting_HITCHHIKER;
        this.pollExecutor.shutdownNow();
        this.hitchhikerPending = true;
        this.selectedHitchhiker = hitchhiker;
        this.showPrice = showPrice;
        this.thresholdGain = thresholdGain;
        this.registry.setSelected(this.selectedHitchhiker);
        this.mapDisplay.finishCheck(false);
        this.hitchhikerExecutor = new ScheduledThreadPoolExecutor(1);
        this.hitchhikerExecutor.scheduleWithFixedDelay(new QuickUpdateRunnable(this), 0, 10, TimeUnit.SECONDS);
        this.routeDisplay.start(DisplayUtils.toGeoPoint(this.location), hitchhiker.getPosition(), hitchhiker.getTargetPoint(), hitchhiker.getState());
    }

    public synchronized void resetState() {
        this.state = CarState.NONE;
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. Any
     * failure, such as no dialer app, shows a toast with the refuse string.
     */
    public synchronized void dialHitchhiker(Activity activity) {
        try {
            String phoneNumber = this.selectedHitchhiker.getPhoneNumber();
            Intent intent = new Intent("android.intent.action.DIAL");
            intent.setData(Uri.parse("tel:" + phoneNumber));
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.refuse, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Not synchronized itself, but cancelWithState calls it while holding the lock.
     * LocationSendRunnable first runs after 1 second, then 30 seconds after each run completes.
     */
    public void startTracking() {
        this.mapDisplay.scheduleNextCheck(1);
        this.pollExecutor = new ScheduledThreadPoolExecutor(1);
        this.pollExecutor.scheduleWithFixedDelay(new LocationSendRunnable(this), 1, 30, TimeUnit.SECONDS);
        this.tracker.start();
    }

    /**
     * Resetting distanceTravelled makes the price count only from this point. Polling, quick
     * updates and any pending navigation launch stop here; the layouts change on the next
     * updateActivity.
     */
    public synchronized void startRouteWithHitchhiker(Activity activity) {
        this.distanceTravelled = 0.0f;
        this.state = CarState.Start_Route_With_Pedestrian;
        if (this.hitchhikerExecutor != null) {
            this.hitchhikerExecutor.shutdown();
        }
        if (this.navigationExecutor != null) {
            this.navigationExecutor.shutdownNow();
        }
        this.pollExecutor.shutdown();
    }
}
