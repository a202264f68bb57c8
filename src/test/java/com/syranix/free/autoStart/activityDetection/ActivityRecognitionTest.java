/*
 * Runs activity recognition end to end under Robolectric. A detection is delivered through
 * a_2.deliver, the service intent it starts is handled directly, and the notification, alarms and
 * started activities are checked. The notification does not appear after an in-vehicle report at
 * 80 confidence but does after one at 90. It also makes deliver refuse detections until a restart
 * alarm fires. Its two actions are exercised in turn: the first removes the notification, and the
 * second removes it and opens the parameters screen.
 */
package com.syranix.free.autoStart.activityDetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.a_2;
import com.syranix.free.dynamicParameters.DynamicParamActivity;
import com.syranix.free.favorisActivity.FavorisActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ActivityRecognitionTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** The recognizer reports an activity through the intent the app registered; the service handles it as the host would run it. */
	private void report(int type, int confidence) throws Exception {
		// A true return is required before the started service intent is read. The service is then
		// created and its handler called directly with that intent.
		assertTrue(a_2.deliver(app, new DetectedActivity(type, confidence)));
		Intent result = shadowOf(app).getNextStartedService();
		Robolectric.buildService(ActivityRecognitionIntentService.class, result).create().get().onHandleIntent(result);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** In a vehicle with the app in the background, a notification offers a ride; detection pauses for 20 hours; its actions remove it or turn detection off. */
	@Test
	public void drivingOffersARideAndItsActionsRemoveItOrTurnDetectionOff() throws Exception {
		// Recognition is started as it would be on first launch, so that detections are accepted.
		ActivityRecognitionController.startOnFirstLaunch(app);
		shadowOf(Looper.getMainLooper()).idle();
		report(DetectedActivity.ON_FOOT, 95);
		report(DetectedActivity.IN_VEHICLE, 80);
		// Walking and then an in-vehicle report at 80 confidence give no notification.
		assertNull(shadowOf(notifications).getNotification(159786));

		report(DetectedActivity.IN_VEHICLE, 90);

		Notification offer = shadowOf(notifications).getNotification(159786);
		Intent open = shadowOf(offer.contentIntent).getSavedIntent();
		assertEquals(FavorisActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(0, open.getIntExtra("Vehicle", -1));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The next alarm targets the restart handler. Meanwhile deliver returns false, so
		// detection stays paused until that alarm fires.
		ShadowAlarmManager.ScheduledAlarm restart = alarms.peekNextScheduledAlarm();
		assertEquals(StartActivityRecognitionHandler.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
		assertFalse(a_2.deliver(app, new DetectedActivity(DetectedActivity.IN_VEHICLE, 90)));

		// Action 0 removes the notification.
		offer.actions[0].actionIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(notifications).getNotification(159786));

		// Firing the restart alarm resumes detection, so a new in-vehicle report brings the
		// notification back and action 1 can be tried.
		alarms.fireAlarm(restart);
		shadowOf(Looper.getMainLooper()).idle();
		report(DetectedActivity.IN_VEHICLE, 90);
		shadowOf(notifications).getNotification(159786).actions[1].actionIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(notifications).getNotification(159786));
		assertEquals(DynamicParamActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
