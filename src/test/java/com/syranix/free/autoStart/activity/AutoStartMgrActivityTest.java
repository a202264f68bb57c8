/*
 * Exercises the schedule list screen through Robolectric. Schedules are saved and armed through
 * the fixture, the screen is rebuilt, and rows are read by asking its adapter for views. Row
 * actions go through the settings button's item menu and confirmation dialogs. Results are checked
 * in three places: the stored schedule, the shadow alarm manager and the activities the screen
 * starts. Where a ride was posted, some tests write an old ride id back into the store after the
 * server dropped it. This lets the refusal paths be seen keeping local state unchanged.
 */
package com.syranix.free.autoStart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syranix.free.AppTestRunner;
import com.syranix.free.PathRunnerActivity;
import com.syranix.free.R;
import com.syranix.free.autoStart.AutoStartFixture;
import com.syranix.free.classic.RidePlanClient;
import com.syranix.free.autoStart.pathLauncher.model.TimeMode;
import com.syranix.free.classic.activity.PlanRideSharingActivity;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.database.Path;
import com.syranix.free.dynamicParameters.DynamicParamActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class AutoStartMgrActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the app's alarm manager, used to see alarms being set and cancelled.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private Path path;

	@Before
	public void route() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		path = AutoStartFixture.route(app);
	}

	/** A saved, armed schedule on the route; with a ride posted on the server when asked. */
	private AutoStartSchedule schedule(boolean reversed, boolean posted) {
		// The schedule is saved before the post so the client can find it by its id, and its
		// alarms are armed last so the screen opens on an armed schedule.
		AutoStartSchedule schedule = AutoStartFixture.today(app, path, reversed, 0);
		AutoStartFixture.save(app, schedule, false);
		if (posted) {
			assertTrue(new RidePlanClient(app, schedule.getLaunchState()).postRide());
		}
		schedule.scheduleAlarms(app, false);
		return schedule;
	}

	private AutoStartMgrActivity open() {
		// Builds a new screen on each call so that it reads the store as it is now; callers reopen
		// it after changing data outside the screen.
		return Robolectric.buildActivity(AutoStartMgrActivity.class).setup().get();
	}

	private View row(AutoStartMgrActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.auto_start_mrg_listview);
		// Asks the adapter directly for a row view with no recycled view, so a row can be read
		// without relying on the rows the list has laid out.
		return activity.adapter.getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens the row's menu from its settings button and picks an item. */
	private void menu(View row, int item) {
		// The settings button opens an item list. Item 0 deletes, 1 renames, 2 edits and 3 sets
		// the ride-sharing parameters, as the tests below use them.
		row.findViewById(R.id.auto_start_item_param).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One row per schedule (a reversed one shows its ends swapped), a footer, and a tap opens the schedule's ride plan. */
	@Test
	public void listShowsEachScheduleAndATapOpensItsRidePlan() {
		AutoStartMgrActivity activity = open();
		// With no schedule stored, the explanation is shown; it is checked before any save so that
		// it reflects the empty store.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.auto_start_mgr_no_auto_path_save_explanation).getVisibility());
		schedule(false, false);
		AutoStartSchedule reversed = schedule(true, false);

		// Reopening is needed because the first screen was built before the two saves.
		activity = open();

		// Two schedules plus a footer row give a count of 3, and the footer is the last row,
		// showing the ride-sharing edit text.
		assertEquals(3, activity.adapter.getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.auto_start_mgr_no_auto_path_save_explanation).getVisibility());
		assertEquals("Lyon", text(row(activity, 0), R.id.auto_start_item_Departure));
		// The reversed schedule's row shows Villeurbanne, the route's arrival, as its departure,
		// along with its own start time.
		assertEquals("Villeurbanne", text(row(activity, 1), R.id.auto_start_item_Departure));
		assertEquals(reversed.getStartTime().formatTime(activity), text(row(activity, 1), R.id.auto_start_item_time_starting));
		assertTrue(((Switch) row(activity, 1).findViewById(R.id.auto_start_item_enable_Button)).isChecked());
		assertEquals(activity.getString(R.string.edit_ridesharing_info), text(row(activity, 2), R.id.textView));

		ListView list = (ListView) activity.findViewById(R.id.auto_start_mrg_listview);
		// Tapping position 1 opens the ride plan of the reversed schedule, passed by its id.
		shadowOf(list).performItemClick(1);
		Intent plan = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlanRideSharingActivity.class.getName(), plan.getComponent().getClassName());
		assertEquals(reversed.getLaunchState(), plan.getIntExtra("AutostartId", 0));
	}

	/** Deleting a schedule with a posted ride asks first, unregisters it on the server, then removes the schedule and its alarms. */
	@Test
	public void deleteUnregistersThePostedRideThenRemovesTheSchedule() {
		AutoStartSchedule schedule = schedule(false, true);
		// The stored punctual time field holds the posted ride id, which is kept so it can be
		// written back below.
		long rideId = AutoStartFixture.load(app, schedule.getLaunchState()).getPunctualTime();
		AutoStartMgrActivity activity = open();

		// Item 0 asks for confirmation first; the positive answer unregisters the ride and then
		// deletes the schedule.
		menu(row(activity, 0), 0);
		answer(AlertDialog.BUTTON_POSITIVE);

		assertNull(AutoStartFixture.load(app, schedule.getLaunchState()));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// A count of 0, down from the earlier 3, shows that the footer row is dropped when no
		// schedule remains.
		assertEquals(0, activity.adapter.getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.auto_start_mgr_no_auto_path_save_explanation).getVisibility());
		// the server no longer knows the ride: a second unregister of it is refused
		AutoStartSchedule again = schedule(false, false);
		AutoStartDatabaseMgr db = new AutoStartDatabaseMgr(app);
		db.open();
		db.updatePostRideId(again.getLaunchState(), rideId);
		db.close();
		activity = open();
		menu(row(activity, 0), 0);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.unregister_ride_posted_fail), ShadowToast.getTextOfLatestToast());
		assertNotNull(AutoStartFixture.load(app, again.getLaunchState()));
	}

	/** The other menu items: rename the route, edit the schedule, and edit its ride-sharing parameters, written back to the schedule. */
	@Test
	public void menuRenamesEditsAndSetsRideSharingParameters() {
		AutoStartSchedule schedule = schedule(false, false);
		AutoStartMgrActivity activity = open();

		// Item 1 opens a rename dialog whose save button writes the new departure name.
		menu(row(activity, 0), 1);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.edtxtDeparture)).setText("Perrache");
		rename.findViewById(R.id.dialog_save_positiveButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Perrache", text(row(activity, 0), R.id.auto_start_item_Departure));
		// Both the current screen's row and a freshly opened screen show the new name, so the name
		// reached the store.
		assertEquals("Perrache", text(row(open(), 0), R.id.auto_start_item_Departure));

		// Item 2 starts the editor for this schedule by its id.
		menu(row(activity, 0), 2);
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(AutoStartActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(schedule.getLaunchState(), edit.getIntExtra("AutostartId", 0));

		// Item 3 starts the parameters screen for a result, prefilled from the fixture's driver
		// profile: 400.0 and taxi mode true.
		menu(row(activity, 0), 3);
		Intent params = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(DynamicParamActivity.class.getName(), params.getComponent().getClassName());
		assertEquals(400.0, params.getDoubleExtra("DriverDetourThreshold", 0), 0);
		assertTrue(params.getBooleanExtra("DriverTaxiMode", false));
		// The result repeats the request's Index extra. RiderDetourThreshold maps to the minimum
		// distance gain, DriverDetourThreshold to the driver profile's years, and DriverTaxiMode
		// to isAvailable.
		Intent result = new Intent().putExtra("Index", params.getIntExtra("Index", -1)).putExtra("RiderDetourThreshold", 3000)
				.putExtra("DriverDetourThreshold", 1500.0).putExtra("DriverTaxiMode", false);
		shadowOf(activity).receiveResult(params, Activity.RESULT_OK, result);
		// Reloading from the store shows the result was written back to the schedule, not only
		// shown in the row.
		AutoStartSchedule saved = AutoStartFixture.load(app, schedule.getLaunchState());
		assertEquals(3000, saved.getHitchhikerConfiguration().getMinimumDistanceGain());
		assertEquals(1500, saved.getDriverProfil().getYears());
		assertFalse(saved.getDriverProfil().isAvailable());
	}

	/** Parameters set from the row menu reach the ride that the schedule's next alarm starts. */
	@Test
	public void menuParametersReachTheRideTheAlarmStarts() {
		AutoStartSchedule schedule = AutoStartFixture.today(app, path, false, 0);
		// The schedule is set to fixed hour before saving, so both the stored schedule and its
		// alarms use that mode.
		schedule.setScheduleMode(TimeMode.FIXED_HOUR);
		AutoStartFixture.save(app, schedule, false);
		schedule.scheduleAlarms(app, false);
		AutoStartMgrActivity activity = open();

		menu(row(activity, 0), 3);
		Intent params = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Index 0 is the only row. No RiderDetourThreshold is sent, only the driver values.
		shadowOf(activity).receiveResult(params, Activity.RESULT_OK, new Intent().putExtra("Index", 0)
				.putExtra("DriverDetourThreshold", 1250.0).putExtra("DriverTaxiMode", false));
		// One alarm must be pending after the result, and firing it runs its target as the system
		// would.
		assertEquals(1, alarms.getScheduledAlarms().size());
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		shadowOf(Looper.getMainLooper()).idle();

		// The started ride carries 1250 and taxi mode off, not the 400 and taxi mode on the
		// schedule had when it was armed.
		Intent ride = shadowOf(app).getNextStartedActivity();
		assertEquals(PathRunnerActivity.class.getName(), ride.getComponent().getClassName());
		assertFalse(ride.getBooleanExtra("TaxiMode", true));
		assertEquals(1250, ((DriverProfil) ride.getParcelableExtra("DriverProfil")).getYears());
	}

	/** Switching a posted schedule off unregisters its ride and cancels its alarms; switching it on re-arms them and opens its ride plan. */
	@Test
	public void switchDisablesAndEnablesASchedule() {
		AutoStartSchedule schedule = schedule(false, true);
		long rideId = AutoStartFixture.load(app, schedule.getLaunchState()).getPunctualTime();
		AutoStartMgrActivity activity = open();
		Switch enable = (Switch) row(activity, 0).findViewById(R.id.auto_start_item_enable_Button);

		// Unchecking asks for confirmation. The positive answer unregisters the ride, clears the
		// post, disables the schedule and cancels its alarms.
		enable.setChecked(false);
		answer(AlertDialog.BUTTON_POSITIVE);

		AutoStartSchedule stored = AutoStartFixture.load(app, schedule.getLaunchState());
		assertFalse(stored.isScheduled());
		assertFalse(stored.hasPunctualTime());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(app.getString(R.string.auto_start_path_disable), ShadowToast.getTextOfLatestToast());

		// A fresh row view is taken so that the switch reflects the stored state.
		enable = (Switch) row(activity, 0).findViewById(R.id.auto_start_item_enable_Button);
		// Checking the switch again needs no confirmation: it stores the schedule as scheduled,
		// arms one alarm and opens the ride plan.
		enable.setChecked(true);
		assertTrue(AutoStartFixture.load(app, schedule.getLaunchState()).isScheduled());
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(PlanRideSharingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// a ride the server no longer knows is not unregistered: the schedule stays on and nothing opens
		AutoStartDatabaseMgr db = new AutoStartDatabaseMgr(app);
		db.open();
		db.updatePostRideId(schedule.getLaunchState(), rideId);
		db.close();
		activity = open();
		((Switch) row(activity, 0).findViewById(R.id.auto_start_item_enable_Button)).setChecked(false);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.unregister_ride_posted_fail), ShadowToast.getTextOfLatestToast());
		// On refusal nothing is started and the schedule stays scheduled in the store.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(AutoStartFixture.load(app, schedule.getLaunchState()).isScheduled());
	}
}
