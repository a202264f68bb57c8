/*
 * Tests the route-choice screen that leads to the schedule editor. The route comes either from a
 * recorded route in the screen's list or from two picked points built into a new route. In both
 * cases a vehicle dialog follows. Its row index becomes the Vehicle extra of the editor intent,
 * and the screen finishes. Address fields are filled by faking the favourites screen's result
 * instead of running that screen.
 */
package com.syranix.free.autoStart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syranix.free.AppTestRunner;
import com.syranix.free.R;
import com.syranix.free.autoStart.AutoStartFixture;
import com.syranix.free.database.Path;
import com.syranix.free.database.PathDao;
import com.syranix.free.database.PointName;
import com.syranix.free.favorisActivity.FavorisActivity;
import com.syranix.free.util.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(AppTestRunner.class)
public class CreateNewRouteActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void inline() {
		// Runs AsyncTask work inline, so route loading and building finish within the clicks and
		// looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Picks the vehicle row in the dialog that is showing and returns the editor intent it sends. */
	private static Intent chooseVehicle(CreateNewRouteActivity activity, int row) {
		// The row index in the vehicle dialog is sent unchanged as the Vehicle extra: row 1 gives
		// 1 and row 0 gives 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		shadowOf(Looper.getMainLooper()).idle();
		Intent editor = shadowOf(activity).getNextStartedActivity();
		assertEquals(AutoStartActivity.class.getName(), editor.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		return editor;
	}

	/** Sets an address field as the favourites screen answers it. */
	private static void pick(CreateNewRouteActivity activity, int layout, PointName point) {
		// Tapping the address field starts the favourites screen for a result, and the faked
		// answer returns the PointName under Location.
		activity.findViewById(layout).findViewById(R.id.address_founder_EditText).performClick();
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(FavorisActivity.class.getName(), asked.getComponent().getClassName());
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("Location", point));
	}

	/** A saved route, then the vehicle, opens the schedule editor on that route. */
	@Test
	public void savedRouteAndVehicleOpenTheEditor() {
		Path path = AutoStartFixture.route(app);
		CreateNewRouteActivity activity = Robolectric.buildActivity(CreateNewRouteActivity.class).setup().get();

		// Position 0 is the route recorded just above.
		shadowOf((ListView) activity.findViewById(R.id.existing_paths_ListView)).performItemClick(0);
		Intent editor = chooseVehicle(activity, 1);

		assertEquals(path.getDuration(), ((Path) editor.getParcelableExtra("Path")).getDuration());
		// A route taken from the list is sent with Reverse set to false.
		assertFalse(editor.getBooleanExtra("Reverse", true));
		assertEquals(1, editor.getIntExtra("Vehicle", -1));
	}

	/** Two picked points build a new route through the directions service; the car is then chosen for it. */
	@Test
	public void twoPointsBuildARouteForTheEditor() {
		CreateNewRouteActivity activity = Robolectric.buildActivity(CreateNewRouteActivity.class).setup().get();
		// Building before any point is picked shows the waiting, no-result panel.
		activity.findViewById(R.id.auto_start_build_route).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.auto_start_create_waiting_no_route_result_LinearLayout).getVisibility());

		pick(activity, R.id.auto_start_create_starting_Layout, new PointName(new GeoPoint(45764000, 4835700), "Bellecour", "Lyon"));
		pick(activity, R.id.auto_start_create_destination_Layout, new PointName(new GeoPoint(45771900, 4880200), "Gratte-Ciel", "Villeurbanne"));
		assertEquals("Gratte-Ciel", ((EditText) activity.findViewById(R.id.auto_start_create_destination_Layout)
				.findViewById(R.id.address_founder_EditText)).getText().toString());
		// The second click, with both points now set, builds the route; idling lets its result
		// reach the vehicle dialog.
		activity.findViewById(R.id.auto_start_build_route).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent editor = chooseVehicle(activity, 0);
		assertEquals(0, editor.getIntExtra("Vehicle", -1));
		Path built = (Path) editor.getParcelableExtra("Path");
		PathDao dao = new PathDao(app);
		dao.openDatabase();
		// Looking up the path manager by the built path's getDepartureTime shows the route was
		// stored with the first picked point's name as its departure.
		assertEquals("Bellecour", dao.getPathMgr(built.getDepartureTime()).getDeparture().toString());
		dao.close();
	}
}
