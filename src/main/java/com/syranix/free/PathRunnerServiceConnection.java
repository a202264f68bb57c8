package com.syranix.free;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.syranix.free.database.PointName;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Connection to the route service
 *
 */
class PathRunnerServiceConnection implements ServiceConnection {
	/**
	 * Enclosing activity
	 */
	final PathRunnerActivity activity;

	/**
	 * Application
	 */
	private final AppApplication application;

	/**
	 * Point name
	 */
	private final PointName pointName;

	/**
	 * Id of the point
	 */
	private final int pointIndex;

	/**
	 * Route configuration
	 */
	private final HitchhikerConfiguration configuration;

	/**
	 * Centered application mode
	 */
	private final boolean centered;

	/**
	 * Service launching time stamp
	 */
	private final Long timestamp;

	/**
	 * Route location delay
	 */
	private final long delayMillis;

	/**
	 * Tracking enabled mode
	 */
	private final boolean trackingEnabled;

	/**
	 * Waiting mode
	 */
	private final boolean waitingFlag;

	/**
	 * Constructor
	 * 
	 * @param activity Enclosing activity
	 * @param application Application
	 * @param pointName Point name
	 * @param pointIndex Id of the point
	 * @param configuration Route configuration
	 * @param centered Centered application mode
	 * @param timestamp Service launching time stamp
	 * @param delayMillis Route location delay
	 * @param trackingEnabled Tracking enabled mode
	 * @param waitingFlag Waiting mode
	 */
	PathRunnerServiceConnection(PathRunnerActivity activity,
			AppApplication application, PointName pointName, int pointIndex,
			HitchhikerConfiguration configuration, boolean centered,
			Long timestamp, long delayMillis, boolean trackingEnabled,
			boolean waitingFlag) {
		// Keeping references of various values
		this.activity = activity;
		// All values are held here because they can only be passed to the service once the binding
		// callback delivers it.
		this.application = application;
		this.pointName = pointName;
		this.pointIndex = pointIndex;
		this.configuration = configuration;
		this.centered = centered;
		this.timestamp = timestamp;
		this.delayMillis = delayMillis;
		this.trackingEnabled = trackingEnabled;
		this.waitingFlag = waitingFlag;
	}

	/**
	 * Runs on the main thread after binding. routeService must be set before
	 * setWaitingFinePosition and before the ticker starts, because both use it. The cast only
	 * holds for a binder handed out within the same process.
	 */
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		Log.d("PathRunnerActivity", "setWaitingFinePosition begging");

		// Cast the binder
        RouteServiceBinder binder = (RouteServiceBinder) service;
        
        // Fetch the service
		activity.routeService = binder.getService();

		// Configure the service
		activity.routeService.createRide(activity, application, activity.transportMode, pointName,
				pointIndex, configuration, activity.driverProfil, centered,
				timestamp, Long.valueOf(delayMillis), trackingEnabled,
				waitingFlag);
		Log.d("PathRunnerActivity", "setWaitingFinePosition ended");

		// Updating the flag controlling route display for the first update
		activity.firstDisplayUpdate = true;

		// Initiating the ticker and update the display every seconds
		activity.updateExecutor = new ScheduledThreadPoolExecutor(1);
		// One worker thread runs the ticker. The first tick comes after 200 ms, then 1000 ms after
		// each tick ends. firstDisplayUpdate is set before scheduling so the first tick sees it as
		// true.
		activity.updateExecutor.scheduleWithFixedDelay(
				new PathRunnerDisplayTicker(this), 200,
				1000, TimeUnit.MILLISECONDS); // post every second
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
	}
}
