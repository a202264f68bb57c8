/*
 * Checks what the auto-start alarms do when they fire, using Robolectric's shadow alarm manager.
 * Each test builds a route and a schedule for today through AutoStartFixture and sets its start
 * and end times. It then arms the schedule's alarms with scheduleAlarms and either reads their
 * trigger times or fires the single armed alarm and idles the main looper. The results are read
 * from the shadows: the activity or service that was started, the alarm that was re-armed, and
 * whether the schedule can still be loaded.
 */
package com.syranix.free.autoStart.pathLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.syranix.free.PathRunnerActivity;
import com.syranix.free.autoStart.AutoStartFixture;
import com.syranix.free.autoStart.activity.AutoStartSchedule;
import com.syranix.free.autoStart.pathLauncher.customProximityMgr2.ProximityLocationService;
import com.syranix.free.autoStart.pathLauncher.model.RepeatType;
import com.syranix.free.autoStart.pathLauncher.model.TimeMode;
import com.syranix.free.autoStart.pathLauncher.model.TimeOfDay;
import com.syranix.free.database.Path;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PathStarterTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	/**
	 * Fails unless exactly one alarm is armed. It fires that alarm, then idles the main looper so
	 * that work the alarm's receiver posts there has run before the caller asserts.
	 */
	private void fireOnlyAlarm() {
		List<ShadowAlarmManager.ScheduledAlarm> armed = alarms.getScheduledAlarms();
		assertEquals(1, armed.size());
		alarms.fireAlarm(armed.get(0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Turns an epoch-millisecond trigger time into a Calendar in the default time zone, so that
	 * its weekday, day of year and hour can be compared.
	 */
	private Calendar at(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return calendar;
	}

	/** A weekly fixed-hour alarm fires: the ride screen starts on the schedule's route, and the alarm is armed for the same day next week. */
	@Test
	public void fixedHourAlarmStartsTheRideAndRearmsNextWeek() {
		Path path = AutoStartFixture.route(app);
		AutoStartSchedule schedule = AutoStartFixture.today(app, path, true, 0);
		schedule.setScheduleMode(TimeMode.FIXED_HOUR);
		// today's start is still ahead (the default, the next full hour, is past after 23:00)
		schedule.getStartTime().setHour(23);
		schedule.getStartTime().setMinute(59);
		AutoStartFixture.save(app, schedule, false);
		schedule.scheduleAlarms(app, false);

		// The trigger time is read before firing and moved on seven days. After the fire, the
		// re-armed alarm must fall within one second of it. For example, an alarm armed for 23:59
		// today is expected again at 23:59 seven days later.
		Calendar nextWeek = at(alarms.getScheduledAlarms().get(0).triggerAtTime);
		nextWeek.add(Calendar.DAY_OF_YEAR, 7);
		fireOnlyAlarm();

		Intent ride = shadowOf(app).getNextStartedActivity();
		assertEquals(PathRunnerActivity.class.getName(), ride.getComponent().getClassName());
		assertTrue(ride.getBooleanExtra("AutoStart", false));
		assertTrue(ride.getBooleanExtra("ReversePath", false));
		assertEquals(path.getDuration(), ride.getLongExtra("PathId", 0));
		assertEquals(path.getDepartureTime(), ride.getLongExtra("PathMgrId", 0));
		assertTrue(ride.getBooleanExtra("TaxiMode", false));
		assertEquals(nextWeek.getTimeInMillis(), alarms.getScheduledAlarms().get(0).triggerAtTime, 1000);
	}

	/** Each weekday's alarm goes to its next start: today while the start is ahead, else a week on; another day in the coming week. */
	@Test
	public void weeklyAlarmsGoToTheNextStartOfEachDay() {
		Path path = AutoStartFixture.route(app);
		Calendar now = Calendar.getInstance();
		// Calendar weekdays run from 1 (Sunday) to 7 (Saturday).
		int today = now.get(Calendar.DAY_OF_WEEK);
		AutoStartSchedule schedule = AutoStartFixture.today(app, path, false, 0);
		// Maps today's weekday to the weekday two days later, staying within 1..7. Tuesday 3 gives
		// 4 % 7 + 1 = 5, Thursday; Friday 6 gives 7 % 7 + 1 = 1, Sunday; Saturday 7 gives 2,
		// Monday.
		int inTwoDays = (today + 1) % 7 + 1;
		schedule.registerDayId(inTwoDays, app);
		// A 00:00 start has already passed today, so today's alarm has to move a week on.
		schedule.getStartTime().setHour(0);
		schedule.getStartTime().setMinute(0);
		schedule.scheduleAlarms(app, false);
		assertEquals(2, alarms.getScheduledAlarms().size());
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			Calendar when = at(alarm.triggerAtTime);
			Calendar expected = (Calendar) now.clone();
			// Today's alarm is expected seven days on and the other one two days on. Only the day
			// of year and the hour are compared.
			expected.add(Calendar.DAY_OF_YEAR, when.get(Calendar.DAY_OF_WEEK) == today ? 7 : 2);
			assertEquals(expected.get(Calendar.DAY_OF_YEAR), when.get(Calendar.DAY_OF_YEAR));
			assertEquals(0, when.get(Calendar.HOUR_OF_DAY));
		}

		// With the start at 23:59, today's alarm stays on today as long as the test runs before
		// then. The count stays at two, so re-arming replaces the earlier alarms rather than
		// adding to them.
		schedule.getStartTime().setHour(23);
		schedule.getStartTime().setMinute(59);
		schedule.scheduleAlarms(app, false);
		assertEquals(2, alarms.getScheduledAlarms().size());
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			Calendar when = at(alarm.triggerAtTime);
			if (when.get(Calendar.DAY_OF_WEEK) == today) {
				assertEquals(now.get(Calendar.DAY_OF_YEAR), when.get(Calendar.DAY_OF_YEAR));
			}
		}
	}

	/** A slot alarm starts the proximity watch until the slot's end; past the end, a one-date schedule without a posted ride is removed instead. */
	@Test
	public void slotAlarmWatchesUntilTheEndOfTheSlot() {
		Path path = AutoStartFixture.route(app);
		AutoStartSchedule schedule = AutoStartFixture.today(app, path, false, 1);
		schedule.getStartTime().setHour(0);
		schedule.getStartTime().setMinute(0);
		schedule.getEndTime().setHour(23);
		schedule.getEndTime().setMinute(59);
		AutoStartFixture.save(app, schedule, false);
		schedule.scheduleAlarms(app, true);

		fireOnlyAlarm();

		Intent watch = shadowOf(app).getNextStartedService();
		assertEquals(ProximityLocationService.class.getName(), watch.getComponent().getClassName());
		// The expected stop delay runs from now to 23:59:00 today. MILLISECOND is left as it is,
		// so up to 999 ms of the current time remain; the 2000 ms delta absorbs that. At 22:00:00
		// the delay is 7,140,000 ms.
		Calendar end = Calendar.getInstance();
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 0);
		assertEquals(end.getTimeInMillis() - System.currentTimeMillis(), watch.getLongExtra("TimeToStop", 0), 2000);
		assertNull(shadowOf(app).getNextStartedActivity());

		// Reuses the same schedule as a one-date schedule with its end at 00:59 (hour 0, while the
		// minute stays 59 from above). That end has passed unless the test runs earlier, and this
		// time the schedule is saved with true.
		schedule.cancelAll(app);
		schedule.setRepeatType(RepeatType.PUNCTUAL);
		schedule.getEndTime().setHour(0);
		AutoStartFixture.save(app, schedule, true);
		schedule.scheduleAlarms(app, false);
		fireOnlyAlarm();
		// Past the end, the fire starts no watch, the schedule no longer loads by its id, and no
		// alarm stays armed.
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(AutoStartFixture.load(app, schedule.getLaunchState()));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
