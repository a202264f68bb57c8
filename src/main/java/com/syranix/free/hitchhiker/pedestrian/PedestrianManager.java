/*
 * Runs the pedestrian's search for a ride on two single-thread schedulers. DriverSearchTask polls
 * every 15 seconds until a driver is found; after onDriverAccepted, DriverPositionListener polls
 * every 10 seconds and hands back to the search on a refusal. Those tasks read lastLocation,
 * requestService, session and controller from this object. Its methods lock it, the same monitor
 * DriverPositionListener takes for its updates. A search must be started before stop, because stop
 * shuts down searchExecutor, which only the search-start methods and DriverPositionListener
 * assign.
 */
package com.syranix.free.hitchhiker.pedestrian;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.syranix.free.R;
import com.syranix.free.customActivity.RideSession;
import com.syranix.free.database.PathNavigator;
import com.syranix.free.hitchhiker.HitchhikerCheckController;
import com.syranix.free.hitchhiker.nearby.NearbyUserTracker;
import com.syranix.free.hitchhiker.nearby.UserType;
import com.syranix.free.map.MapController;
import com.syranix.free.signup.image.ImageLoader;
import com.syranix.free.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PedestrianManager {
	/**
	 * Replaced with a new scheduler each time a search starts; DriverSearchTask shuts it down when
	 * a driver is found.
	 */
	ScheduledThreadPoolExecutor searchExecutor;
	ScheduledThreadPoolExecutor positionExecutor;
	PedestrianController controller;
	/**
	 * Null until the first onLocationReceived and again after stop; the polling tasks send it with
	 * each request.
	 */
	Location lastLocation=null;
	Context context;
	DriverRequestService requestService;
	HitchhikerCheckController session;
	Application application;
	private NearbyUserTracker pedestrianView;	
	
	final synchronized void showDriverNotification() {
		CharSequence tickerText = "";
		Notification notification = new Notification(
				R.drawable.hitchhiker_white, tickerText,
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_ONGOING_EVENT;

		Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(
				context, RingtoneManager.TYPE_NOTIFICATION);

		// Uses the device's default notification sound, or a sound bundled with the app when none
		// is set.
		notification.sound = defaultRingtoneUri != null ? defaultRingtoneUri
				: Uri
						.parse("android.resource://" + context.getPackageName() + "/"
								+ R.raw.hitchhiker_call_down);

		Intent notificationIntent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_IMMUTABLE);

		String contentTitle = context.getResources().getString(
				R.string.app_name);
		String contentText = context.getResources().getString(
				R.string.driver_accept_take_hitchhiker);
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The same id is cancelled in resumeSearch and onDriverAccepted, so those calls remove
		// this notification.
		int HELLO_ID = 4;
		notificationManager.notify(HELLO_ID, notification);
	}
	
	
	public PedestrianManager(NearbyUserTracker pedestrianView,ImageLoader imageLoader, Context context,Application application,
			PathNavigator pathNavigator, RideSession rideSession,Location location) {
		
		List<GeoPoint> lastPoints = pathNavigator.getPoints();
		GeoPoint destinationPoint;

		// The destination is the last point of the navigator's path, or GeoPoint(0, 0) when the
		// path is empty.
		if (!lastPoints.isEmpty()) {
			destinationPoint = lastPoints.get(lastPoints.size() - 1);
		} else {
			destinationPoint = new GeoPoint(0, 0);
		}
		requestService = new DriverRequestService(context,imageLoader, rideSession,
				destinationPoint);
		positionExecutor = new ScheduledThreadPoolExecutor(1);
		this.context = context;
		this.application = application;
		session = new HitchhikerCheckController(true);
		
		this.controller = new PedestrianController(context,rideSession.getConfiguration());
		
		// A given tracker is reused; otherwise a new one starts from the supplied location.
		if(pedestrianView!=null){
			this.pedestrianView=pedestrianView;
		}else{
			this.pedestrianView=new NearbyUserTracker(location,context,UserType.HITCHHIKER);
		}
	
	}

	public synchronized void restartSearch() {
		// Declines the current driver, clears it from the controller, stops position polling at
		// once and restarts the search after one second.
		requestService.sendNegativeAnswer();
		this.controller.setHitchhikerRefused();
		session.scheduleNextCheck(1);
		positionExecutor.shutdownNow();

		searchExecutor = new ScheduledThreadPoolExecutor(1);
		searchExecutor.scheduleWithFixedDelay(new DriverSearchTask(this),
				1L, 15L,
				TimeUnit.SECONDS);		

		pedestrianView.start();
	}

	public synchronized void stop(Activity activity) {
		// shutdownNow also attempts to interrupt a running poll; the views are reset only when an
		// activity is given.
		this.searchExecutor.shutdownNow();
		this.positionExecutor.shutdownNow();
		session.finishCheck(true);
		this.lastLocation = null;
				
		if (activity != null) {
			session.updateView(activity, false);
			this.controller.reset(activity);

		}
		
		pedestrianView.stop(activity);
	}

	public synchronized void onLocationReceived(Location location) {
			Log.i("PedestrianMgr", "onLocationRecieved");
			lastLocation=location;
			controller.updateLocation(location);
			pedestrianView.setLocation(location);
	}

	public synchronized void refresh(MapController mapController,
			Activity activity, boolean flush) {
		
				this.controller.updateView(mapController, activity, flush);
				session.updateView(activity, false);
				// Nearby users are drawn only while no driver is set, which the negated hasDriver
				// flag signals.
				pedestrianView.updateMarkers(activity, mapController, flush, !controller.hasDriver(),new ArrayList());
				
				// The registration toast appears each time consumeInitialized returns true.
				if(requestService.consumeInitialized()){
					Toast.makeText(activity.getApplicationContext(), 
							activity.getResources().getString(R.string.hitchhiker_register_to_data_base),
							Toast.LENGTH_LONG).show();
					
				}
	}

	public synchronized void resumeSearch(Driver hitchikerTaker) {

		// Unlike restartSearch, this leaves the controller state and the nearby tracker as they
		// are; it only cancels the notification and restarts polling.
		requestService.sendNegativeAnswer();

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int HELLO_ID = 4;
		notificationManager.cancel(HELLO_ID);

		session.scheduleNextCheck(1);

		searchExecutor = new ScheduledThreadPoolExecutor(1);

		searchExecutor.scheduleWithFixedDelay(new DriverSearchTask(this),
				1L, 15L,
				TimeUnit.SECONDS);
	}

	public synchronized void startSearch() {
		// The first search poll runs after one second, then 15 seconds after each poll finishes.
		session.scheduleNextCheck(1);
		searchExecutor = new ScheduledThreadPoolExecutor(1);

		searchExecutor.scheduleWithFixedDelay(new DriverSearchTask(this),
				1L, 15L,
				TimeUnit.SECONDS);
		
		pedestrianView.start();
	}

	public synchronized void cancelRequest(Activity activity) {
		this.controller.stopRequestingDriver();
	
		pedestrianView.stop(activity);
	}

	public synchronized void onDriverAccepted(Driver driver) {
		// clear notification
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int HELLO_ID = 4;
		notificationManager.cancel(HELLO_ID);

		// update state
		this.controller.acceptDriver(driver);
		this.requestService.sendPositiveAnswer();

		// start location listener
		this.positionExecutor = new ScheduledThreadPoolExecutor(1);
		// Position polling starts at once and repeats 10 seconds after each run ends; it stops on
		// a refusal, restartSearch or stop.
		this.positionExecutor.scheduleWithFixedDelay(
				new DriverPositionListener(this),
				0L, 10L,
				TimeUnit.SECONDS);
	}

	public synchronized void callDriver(Activity activity) {
		Driver driver = this.controller.getDriver();
		if (driver != null) {
			// The driver's user name is used as the phone number; if the dialer fails to start, a
			// toast is shown instead.
			String phoneNumber = driver.getUserName();

			if (phoneNumber != null) {
				try {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + phoneNumber));
					activity.startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(activity,
							R.string.refuse, Toast.LENGTH_LONG).show();
				}
			}
		}		
	}

	public void startRoute(Activity activity) {
		this.controller.startRouteWithDriver(activity);
	}

	public void showPaymentView(Activity activity) {
		this.controller.showPaymentDialog(activity, this);
	}

}
