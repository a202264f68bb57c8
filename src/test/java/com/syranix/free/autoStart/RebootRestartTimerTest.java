/*
 * Checks, under Robolectric, that a boot-completed broadcast restores auto-start state. Three
 * schedules are saved on the fixture route in different states, and recognition is stopped. After
 * the broadcast, the test inspects the scheduled alarms and the detection delivery hook. Alarm
 * targets are collected by component class name and sorted, so the assertion does not depend on
 * the order in which the alarm manager lists them.
 */
package com.syranix.free.autoStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.location.DetectedActivity;
import com.syranix.free.autoStart.activity.AutoStartSchedule;
import com.syranix.free.autoStart.activityDetection.ActivityRecognitionController;
import com.syranix.free.autoStart.pathLauncher.PathStarter;
import com.syranix.free.classic.checkPost.CheckPostNotificationService;
import com.syranix.free.database.Path;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RebootRestartTimerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** At boot the enabled, not yet launched schedules get their alarms back, the match check is armed and driving detection resumes. */
	@Test
	public void bootRearmsSchedulesChecksAndDetection() throws Exception {
		// Makes AsyncTask work run inline, so the fixture's database writes and any async work
		// done at boot complete before the assertions that follow.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Path path = AutoStartFixture.route(app);
		AutoStartSchedule enabled = AutoStartFixture.today(app, path, false, 0);
		AutoStartFixture.save(app, enabled, false);
		AutoStartSchedule disabled = AutoStartFixture.today(app, path, false, 0);
		disabled.setScheduled(false);
		AutoStartFixture.save(app, disabled, false);
		AutoStartSchedule launched = AutoStartFixture.today(app, path, false, 0);
		launched.setRepeating(true);
		AutoStartFixture.save(app, launched, false);
		// Stopping recognition first gives a known baseline: deliver must return false before
		// boot, so the true returned after the broadcast comes from boot handling.
		ActivityRecognitionController.stopRecognition(app);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(com.google.android.gms.location.a_2.deliver(app, new DetectedActivity(DetectedActivity.STILL, 50)));

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		List<String> targets = new ArrayList<>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			targets.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		}
		// Sorting uses natural order, so "autoStart" sorts before "classic". The list must hold
		// exactly two entries, which means only one PathStarter alarm exists. The disabled
		// schedule and the repeating one therefore add no alarm.
		targets.sort(null);
		assertEquals(List.of(PathStarter.class.getName(), CheckPostNotificationService.class.getName()), targets);
		assertTrue(com.google.android.gms.location.a_2.deliver(app, new DetectedActivity(DetectedActivity.STILL, 50)));
	}
}
