/*
 * Creates three routes through PathDao, then marks one as a favourite and sets the stored sort
 * order directly in the database and preferences. It opens the new-route screen and checks its
 * existing-routes list. It also stores a schedule of the Marseille route and a ride linked to that
 * schedule, so deleting that route can be seen to clear the Path, AutoStart and RideTable
 * databases. Rows are read by building views from the list's adapter, and long-press menu actions
 * are chosen by index.
 */
package com.syranix.free.favorisActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syranix.free.AppTestRunner;
import com.syranix.free.R;
import com.syranix.free.autoStart.activity.AutoStartDatabaseMgr;
import com.syranix.free.autoStart.activity.AutoStartSchedule;
import com.syranix.free.autoStart.activity.CreateNewRouteActivity;
import com.syranix.free.classic.ridestorage.RideStorage;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.database.ConfigurationPrefs;
import com.syranix.free.database.Path;
import com.syranix.free.database.PathDao;
import com.syranix.free.database.PointName;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;
import com.syranix.free.util.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The saved-route list of the new-route screen, built from routes the directions service (server replacement) drew. */
@RunWith(AppTestRunner.class)
public class FavorisAdapter2Test {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Each route opens and closes its own PathDao; createPath takes departure and destination
	 * PointNames whose name and description are the same string.
	 */
	private Path route(String from, int fromLat, int fromLon, String to, int toLat, int toLon) {
		PathDao dao = new PathDao(context);
		dao.openDatabase();
		Path path = dao.createPath(context, new PointName(new GeoPoint(fromLat, fromLon), from, from),
				new PointName(new GeoPoint(toLat, toLon), to, to));
		dao.close();
		return path;
	}

	private static String[] row(ListView list, int position) {
		View view = list.getAdapter().getView(position, null, list);
		return new String[] {
				((TextView) view.findViewById(R.id.favoris_activity_list_view_item_from_TextView)).getText().toString(),
				((TextView) view.findViewById(R.id.favoris_activity_list_view_item_to_TextView)).getText().toString()};
	}

	/**
	 * Long-presses the row, picks the given index in the menu that opens, and idles the main
	 * looper so work posted by that choice is done before the caller reads the list.
	 */
	private static void menu(ListView list, int position, int action) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the database file by path with flags 0 (read-write) and counts the rows matching the
	 * where clause; a null clause counts every row.
	 */
	private long count(String db, String table, String where) {
		SQLiteDatabase database = SQLiteDatabase.openDatabase(context.getDatabasePath(db).getPath(), null, 0);
		long n = DatabaseUtils.queryNumEntries(database, table, where);
		database.close();
		return n;
	}

	@Test
	public void savedRoutesAreListedSortedAndCanBeReversedRenamedAndDeleted() {
		Path versailles = route("Paris", 48856600, 2352200, "Versailles", 48804000, 2134000);
		Path marseille = route("Lyon", 45764000, 4835700, "Marseille", 43296500, 5369800);
		route("Lyon", 45764000, 4835700, "Grenoble", 45188500, 5724500);
		SQLiteDatabase paths = SQLiteDatabase.openDatabase(context.getDatabasePath("Path.db").getPath(), null, 0);
		// The Path row's Id is the value getDuration returns, as these tests use it throughout.
		paths.execSQL("UPDATE Path SET Favori = 1 WHERE Id = ?", new Object[] {versailles.getDuration()});
		paths.close();
		// stored order 1: by key, descending (the longest route first), favourites ahead
		context.getSharedPreferences(ConfigurationPrefs.CONFIGURATION_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putInt(ConfigurationPrefs.SORT_PATH_ORDER, 1).commit();
		// a schedule of the Marseille route that was never posted, with a ride stored for it
		AutoStartDatabaseMgr schedules = new AutoStartDatabaseMgr(context);
		schedules.open();
		AutoStartSchedule schedule = new AutoStartSchedule(marseille.getDepartureTime(), marseille.getDuration(), context,
				new HitchhikerConfiguration(2000, 0.75f, 1), new DriverProfil(2000, 0.1, 4, false), false, 1);
		schedules.save(schedule, false);
		schedules.close();
		// RideStorage is opened and closed before the raw insert, so the insert goes into a
		// database RideStorage has already opened.
		RideStorage rides = new RideStorage(context);
		rides.open();
		rides.close();
		SQLiteDatabase rideDb = SQLiteDatabase.openDatabase(context.getDatabasePath("RideTable.db").getPath(), null, 0);
		// The ride is tied to the schedule through AutoStartId, taken from the schedule's
		// getLaunchState after save.
		rideDb.execSQL("INSERT INTO RideTable (AutoStartId, UserId, ExtendedCoTraveler) VALUES (?, 5, '{}')",
				new Object[] {schedule.getLaunchState()});
		rideDb.close();

		CreateNewRouteActivity activity = Robolectric.buildActivity(CreateNewRouteActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.existing_paths_ListView);
		// Three routes give four rows: the last is an info row with the edit_path_info text, not a
		// route.
		assertEquals(4, list.getAdapter().getCount());
		// With order 1 the favourite Versailles route leads, then Marseille before Grenoble, the
		// longer first.
		assertEquals("Versailles", row(list, 0)[1]);
		assertEquals("Marseille", row(list, 1)[1]);
		assertEquals("Grenoble", row(list, 2)[1]);
		assertEquals(activity.getString(R.string.edit_path_info),
				((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.textView)).getText().toString());

		View grenoble = list.getAdapter().getView(2, null, list);
		// The reverse icon swaps the row's from and to texts in place on that view.
		grenoble.findViewById(R.id.favoris_activity_list_view_item_reverse_ImageView).performClick();
		assertEquals("Grenoble", ((TextView) grenoble.findViewById(R.id.favoris_activity_list_view_item_from_TextView)).getText().toString());
		assertEquals("Lyon", ((TextView) grenoble.findViewById(R.id.favoris_activity_list_view_item_to_TextView)).getText().toString());

		// renaming the reversed row names the route's own ends, in travel order
		menu(list, 2, 2);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		EditText departure = (EditText) rename.findViewById(R.id.edtxtDeparture);
		// The rename dialog starts from the route's stored departure, Lyon, though the row now
		// shows Grenoble first.
		assertEquals("Lyon", departure.getText().toString());
		departure.setText("Lyon Part-Dieu");
		((EditText) rename.findViewById(R.id.edtxtDestination)).setText("Grenoble Gare");
		rename.findViewById(R.id.dialog_save_positiveButton).performClick();
		// The new names are saved in travel order, Lyon Part-Dieu to Grenoble Gare, while the row
		// keeps showing them reversed.
		assertEquals("Grenoble Gare", row(list, 2)[0]);
		assertEquals("Lyon Part-Dieu", row(list, 2)[1]);
		assertEquals(1, count("Path.db", "PathMgr", "Departure = 'Lyon Part-Dieu' AND Destination = 'Grenoble Gare'"));

		// Menu item 0 on the Marseille row deletes the route. The list loses a row, Grenoble moves
		// up to position 1 still reversed, and the path, its schedule and the schedule's ride are
		// all gone.
		menu(list, 1, 0);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Grenoble Gare", row(list, 1)[0]);
		assertEquals(0, count("Path.db", "Path", "Id = " + marseille.getDuration()));
		assertEquals(0, count("AutoStart.db", "AutoStartTable", null));
		assertEquals(0, count("RideTable.db", "RideTable", null));
	}
}
