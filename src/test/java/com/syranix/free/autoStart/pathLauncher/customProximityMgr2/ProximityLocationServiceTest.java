/*
 * Tests the proximity watch service as it runs when a slot alarm fires. startWatch arms a schedule
 * whose slot began at 00:00, fires its alarm, and builds the service from the intent that was
 * started. It then checks that the service holds a wake lock and one GPS listener. The tests go on
 * to feed GPS fixes, advance the main looper's clock or switch the GPS provider off and on. They
 * check whether the ride screen starts, whether the service stops itself, and that the wake lock
 * and the listener are released.
 */
package com.syranix.free.autoStart.pathLauncher.customProximityMgr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.syranix.free.PathRunnerActivity;
import com.syranix.free.autoStart.AutoStartFixture;
import com.syranix.free.autoStart.activity.AutoStartSchedule;
import com.syranix.free.database.Path;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class ProximityLocationServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void grantLocation() {
		// The fine-location grant is in place before startWatch, which asserts that a GPS listener
		// is registered.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// AsyncTasks run inline on the calling thread, so background work started through them
		// finishes within the call that starts it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** The watch as the host starts it: the slot alarm (now to the given end) fires and PathStarter starts the service. */
	private ServiceController<ProximityLocationService> startWatch(int endHour, int endMinute) {
		Path path = AutoStartFixture.route(app);
		// The slot runs from 00:00, which has already passed, to the given end, so the test is
		// inside the slot when the alarm fires.
		AutoStartSchedule schedule = AutoStartFixture.today(app, path, false, 0);
		schedule.getStartTime().setHour(0);
		schedule.getStartTime().setMinute(0);
		schedule.getEndTime().setHour(endHour);
		schedule.getEndTime().setMinute(endMinute);
		AutoStartFixture.save(app, schedule, false);
		schedule.scheduleAlarms(app, true);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		// Robolectric records started services without running them. The service is therefore
		// built from the recorded intent and driven through create and onStartCommand (flags 0,
		// start id 1).
		ServiceController<ProximityLocationService> watch = Robolectric.buildService(ProximityLocationService.class, start).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Every test relies on this starting state: a wake lock is held and exactly one GPS
		// listener is registered.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(1, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		return watch;
	}

	/** A fix on the route during the slot starts the ride screen; the watch then ends and lets go of GPS and its wake lock. */
	@Test
	public void fixOnTheRouteStartsTheRide() {
		ServiceController<ProximityLocationService> watch = startWatch(23, 59);

		gps.simulateLocation(AutoStartFixture.fix(10, 30));
		// The fix is delivered through the main looper, and idling runs the listener before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();

		Intent ride = shadowOf(app).getNextStartedActivity();
		assertEquals(PathRunnerActivity.class.getName(), ride.getComponent().getClassName());
		assertTrue(ride.getBooleanExtra("AutoStart", false));
		assertTrue(ride.getBooleanExtra("TaxiMode", false));
		assertTrue(shadowOf(watch.get()).isStoppedBySelf());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
	}

	/** A fix off the route near its start is no match; the slot's end stops the watch without a ride. */
	@Test
	public void nearTheStartOnlyCloseFixesMatchAndTheSlotEndStopsTheWatch() {
		ServiceController<ProximityLocationService> watch = startWatch(23, 59);
		gps.simulateLocation(AutoStartFixture.fix(1, 30));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		// Advances the paused main looper's clock by a day, past the 23:59 end, so that everything
		// posted with a delay up to then runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
		assertTrue(shadowOf(watch.get()).isStoppedBySelf());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** GPS switched off during the watch raises a warning that goes when it is back; the notification's cancel action stops the watch. */
	@Test
	public void gpsOffWarnsAndTheNotificationStopsTheWatch() throws Exception {
		ServiceController<ProximityLocationService> watch = startWatch(23, 59);
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// Two seconds of looper time are given for the provider change to be handled. The warning
		// is looked up by its fixed notification id.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNotNull(shadowOf(notifications).getNotification(51588));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(notifications).getNotification(51588));

		Notification foreground = shadowOf(watch.get()).getLastForegroundNotification();
		// Sends the first action of the last foreground notification, as a tap on that action
		// would.
		foreground.actions[0].actionIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(ProximityLocationService.class.getName(), stopped.getComponent().getClassName());
		// Robolectric only records a stop made through the context, so onDestroy is driven here
		// before the wake lock is checked.
		watch.destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
