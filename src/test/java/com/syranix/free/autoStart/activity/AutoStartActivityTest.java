/*
 * Drives the schedule editor through Robolectric. Each test builds the activity from an intent,
 * clicks its views and answers its picker dialogs. It then reads the schedule store, the shadow
 * alarm manager and the next started activity. A route is recorded before each test and async
 * tasks run inline, so a save is visible as soon as the click's looper idle returns. The tests
 * cover a new schedule saved and armed, three validation refusals, and the editing of a schedule
 * whose ride was posted, where the server's answer decides whether the edit is kept.
 */
package com.syranix.free.autoStart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.syranix.free.AppTestRunner;
import com.syranix.free.R;
import com.syranix.free.autoStart.AutoStartFixture;
import com.syranix.free.autoStart.pathLauncher.model.RepeatType;
import com.syranix.free.autoStart.pathLauncher.model.TimeMode;
import com.syranix.free.classic.RidePlanClient;
import com.syranix.free.classic.activity.PlanRideSharingActivity;
import com.syranix.free.database.Path;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class AutoStartActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the app's alarm manager, read after a save to count the alarms the schedule set.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	/**
	 * Route recorded fresh before each test and passed to the editor as the "Path" extra.
	 */
	private Path path;

	@Before
	public void route() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		path = AutoStartFixture.route(app);
	}

	/** The editor as the vehicle choice opens it for a saved route. */
	private AutoStartActivity create(int vehicle) {
		// Extras as the vehicle choice sends them, with Reverse set to true; setup runs the
		// lifecycle through to resumed, so the views exist and can be clicked.
		Intent intent = new Intent(app, AutoStartActivity.class).putExtra("Path", path).putExtra("Reverse", true).putExtra("Vehicle", vehicle);
		return Robolectric.buildActivity(AutoStartActivity.class, intent).setup().get();
	}

	private static void click(AutoStartActivity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling the main looper runs anything the click posted, such as a dialog being shown,
		// before the caller inspects it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pickTime(AutoStartActivity activity, int id, int hour, int minute) {
		click(activity, id);
		// The picker opened by the click is the latest dialog, and its positive button applies the
		// time given to updateTime.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		ok(picker);
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads every stored schedule through a fresh manager opened and closed around the query, so
	 * the result reflects what the activity committed.
	 */
	private static List<?> stored() {
		AutoStartDatabaseMgr db = new AutoStartDatabaseMgr(RuntimeEnvironment.getApplication());
		db.open();
		List<?> all = db.getAll();
		db.close();
		return all;
	}

	/** A new weekly fixed-hour pedestrian schedule is saved with its days and time, armed, and its ride plan opens. */
	@Test
	public void newScheduleIsSavedArmedAndItsRidePlanOpens() {
		// Vehicle 1 shows the pedestrian parameter block and hides the car one; the saved schedule
		// keeps 1 as its type index.
		AutoStartActivity activity = create(1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.auto_start_activity_pedestrian_param_LinearLayout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.auto_start_activity_car_param_LinearLayout).getVisibility());

		// Choosing fixed hour hides the last-date field, so only the first time is picked.
		click(activity, R.id.auto_start_starting_hour_fixed_RadioButton);
		assertEquals(View.GONE, activity.findViewById(R.id.auto_start_activity_last_date_TextView).getVisibility());
		pickTime(activity, R.id.auto_start_activity_first_date_TextView, 7, 45);
		// Day buttons toggle a day on or off; after these two clicks the saved schedule must hold
		// Sunday and not Monday.
		click(activity, R.id.auto_start_monday_button);
		click(activity, R.id.auto_start_sunday_button);
		click(activity, R.id.auto_start_button_save);

		AutoStartSchedule saved = (AutoStartSchedule) stored().get(0);
		assertEquals(TimeMode.FIXED_HOUR, saved.getScheduleMode());
		assertEquals(7, saved.getStartTime().getHour());
		assertEquals(45, saved.getStartTime().getMinute());
		assertTrue(saved.containsDay(Calendar.SUNDAY));
		assertFalse(saved.containsDay(Calendar.MONDAY));
		assertTrue(saved.isActive());
		assertEquals(1, saved.getTypeIndex());
		// Saving arms alarms right away: five are expected in the shadow alarm manager without any
		// separate scheduling call.
		assertEquals(5, alarms.getScheduledAlarms().size());
		Intent plan = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlanRideSharingActivity.class.getName(), plan.getComponent().getClassName());
		// The ride plan is opened for the saved schedule by its id, passed as AutostartId and
		// equal to getLaunchState of the stored row.
		assertEquals(saved.getLaunchState(), plan.getIntExtra("AutostartId", 0));
		// The editor finishes itself only after a successful save.
		assertTrue(activity.isFinishing());
	}

	/** Nothing is saved without a day, with a past date, or with a slot that ends before it starts. */
	@Test
	public void saveRefusesNoDayAPastDateAndAReversedSlot() {
		// Unclicking the five weekday buttons leaves no day, so save shows an alert instead of
		// storing anything.
		AutoStartActivity activity = create(0);
		for (int id : new int[] {R.id.auto_start_monday_button, R.id.auto_start_tuesday_button, R.id.auto_start_Wednesday_button,
				R.id.auto_start_Thursday_Button, R.id.auto_start_friday_button}) {
			click(activity, id);
		}
		click(activity, R.id.auto_start_button_save);
		assertEquals(activity.getString(R.string.auto_start_invalid_day_of_week_empty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		click(activity, R.id.auto_start_planification_punctual_RadioButton);
		// Choosing punctual switches the schedule's repeat type and brings the one-off date field
		// into play.
		assertEquals(RepeatType.PUNCTUAL, activity.autoStart.getRepeatType());
		click(activity, R.id.auto_start_punctual_date_TextView);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// January 1 of the previous year is in the past whatever today is, so the date check
		// fails. January 1 of the next year, set further down, is always in the future.
		date.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 1, 0, 1);
		ok(date);
		click(activity, R.id.auto_start_button_save);
		assertEquals(activity.getString(R.string.auto_start_punctual_date_unvalid), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		ok(date);
		// A start of 9:00 with an end of 8:00 is a reversed slot, so the invalid-date alert shows
		// even though the date itself now passes.
		pickTime(activity, R.id.auto_start_activity_first_date_TextView, 9, 0);
		pickTime(activity, R.id.auto_start_activity_last_date_TextView, 8, 0);
		click(activity, R.id.auto_start_button_save);
		assertEquals(activity.getString(R.string.auto_start_invalid_date), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// None of the three refusals wrote a row or closed the editor.
		assertTrue(stored().isEmpty());
		assertFalse(activity.isFinishing());
	}

	/** Editing a schedule with a posted ride updates the post on the server first; a refused update keeps the form and says so. */
	@Test
	public void editingAPostedScheduleUpdatesTheServerFirst() {
		// A reversed schedule is saved and its ride is posted through the client, so the editor
		// edits a schedule that has a posted ride.
		AutoStartSchedule schedule = AutoStartFixture.today(app, path, true, 0);
		AutoStartFixture.save(app, schedule, false);
		RidePlanClient client = new RidePlanClient(app, schedule.getLaunchState());
		assertTrue(client.postRide());
		// Only the id is passed, so the editor has to load the schedule from the store.
		Intent intent = new Intent(app, AutoStartActivity.class).putExtra("AutostartId", schedule.getLaunchState());
		AutoStartActivity activity = Robolectric.buildActivity(AutoStartActivity.class, intent).setup().get();

		// A slot from 6:10 to 6:40 is valid, so the save goes through once the server accepts the
		// update.
		pickTime(activity, R.id.auto_start_activity_first_date_TextView, 6, 10);
		pickTime(activity, R.id.auto_start_activity_last_date_TextView, 6, 40);
		click(activity, R.id.auto_start_button_save);

		AutoStartSchedule saved = AutoStartFixture.load(app, schedule.getLaunchState());
		assertEquals(6, saved.getStartTime().getHour());
		assertEquals(10, saved.getStartTime().getMinute());
		assertTrue(saved.isActive());
		// hasPunctualTime stays true: the schedule keeps its posted ride after the server update.
		assertTrue(saved.hasPunctualTime());
		assertTrue(activity.isFinishing());

		// the server no longer has the post: the update is refused
		assertTrue(client.unregisterRide());
		AutoStartDatabaseMgr db = new AutoStartDatabaseMgr(app);
		db.open();
		db.updatePostRideId(schedule.getLaunchState(), saved.getPunctualTime());
		db.close();
		// A fresh editor on the same intent loads the schedule with the restored ride id.
		activity = Robolectric.buildActivity(AutoStartActivity.class, intent).setup().get();
		pickTime(activity, R.id.auto_start_activity_first_date_TextView, 5, 0);
		click(activity, R.id.auto_start_button_save);
		// On refusal a toast reports the failure, the save button stays visible and the stored
		// start hour is still 6, not 5.
		assertEquals(app.getString(R.string.post_ride_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.auto_start_button_save).getVisibility());
		assertEquals(6, AutoStartFixture.load(app, schedule.getLaunchState()).getStartTime().getHour());
		assertFalse(activity.isFinishing());
	}
}
