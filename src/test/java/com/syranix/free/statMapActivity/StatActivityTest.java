/*
 * Stores a Lyon to Marseille route through PathDao, opens it from the saved-route list of
 * CreateNewRouteActivity through its long-click menu, and starts StatActivity with the intent that
 * menu produced. Once the loading dialog closes, the map fragment's recorded drawing is checked:
 * polylines of more than one colour, two end markers at the route's ends and framed bounds.
 */
package com.syranix.free.statMapActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.c;
import com.syranix.free.AppTestRunner;
import com.syranix.free.R;
import com.syranix.free.autoStart.activity.CreateNewRouteActivity;
import com.syranix.free.cotravelers.ServerUsers;
import com.syranix.free.database.PathDao;
import com.syranix.free.database.PointName;
import com.syranix.free.util.GeoPoint;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A saved route shown coloured by speed, opened from the saved-route menu. */
@RunWith(AppTestRunner.class)
public class StatActivityTest {
	/**
	 * Application context, shared by the DAO and the activities so they see the same database.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void savedRouteIsDrawnBySpeedBetweenItsEnds() throws Exception {
		PathDao dao = new PathDao(context);
		dao.openDatabase();
		// GeoPoint takes micro-degrees: 45764000 is 45.764 degrees, the latitude the first marker
		// must show.
		dao.createPath(context, new PointName(new GeoPoint(45764000, 4835700), "Lyon", "Lyon"),
				new PointName(new GeoPoint(43296500, 5369800), "Marseille", "Marseille"));
		// Closed before the route screen opens its own connection and lists the saved route.
		dao.close();
		CreateNewRouteActivity routes = Robolectric.buildActivity(CreateNewRouteActivity.class).setup().get();
		ListView list = (ListView) routes.findViewById(R.id.existing_paths_ListView);
		// Calls the long-click listener directly with row 0 as the adapter builds it, as a long
		// press on the first saved route would.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		// Item 1 of the route menu starts the screen captured as the next started activity.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent opened = shadowOf(routes).getNextStartedActivity();

		final StatActivity activity = Robolectric.buildActivity(StatActivity.class, opened).setup().get();
		// Polls until the activity's loading dialog is no longer showing, so the map is read only
		// after drawing.
		ServerUsers.waitFor(() -> !activity.loadingDialog.isShowing());
		c map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.statMapView)).b();
		assertFalse(map.polylines.isEmpty());
		// Distinct values of the polylines are gathered; more than one shows the segments are not
		// all drawn alike.
		Set<Integer> colours = new HashSet<>();
		for (com.google.android.gms.maps.model.m line : map.polylines) {
			colours.add(line.c());
		}
		assertTrue(colours.size() > 1);
		assertEquals(2, map.markers.size());
		// Markers are in route order: start latitude 45.764, end 43.2965, each within 0.001.
		assertEquals(45.7640, map.markers.get(0).c().a, 1e-3);
		assertEquals(43.2965, map.markers.get(1).c().a, 1e-3);
		assertTrue(map.framedBounds != null);
	}
}
