/*
 * Builds a route from Lyon to Grenoble through the new-route screen, then checks what PathDao
 * stored for it. Both ends are chosen by answering the screen's point-picker requests, the build
 * button is pressed, and the test waits for the waiting panel to close. The stored group's ends,
 * and the points PathDao walks forward and backward, are compared with a second direct
 * DirectionsFetcher call for the same ends, so the test relies on the directions answer being the
 * same each time.
 */
package com.syranix.free.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syranix.free.AppTestRunner;
import com.syranix.free.R;
import com.syranix.free.autoStart.activity.CreateNewRouteActivity;
import com.syranix.free.cotravelers.ServerUsers;
import com.syranix.free.directions.DirectionsFetcher;
import com.syranix.free.directions.Route;
import com.syranix.free.util.GeoPoint;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A route built through the directions service (server replacement), stored and walked. */
@RunWith(AppTestRunner.class)
public class PathDaoTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Clicking the address field inside the given layout starts a picker for result; the test
	 * answers it as the picker would, with the point and IsMyLocation false.
	 */
	private static void pick(CreateNewRouteActivity activity, int layout, PointName point) {
		activity.findViewById(layout).findViewById(R.id.address_founder_EditText).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
				new Intent().putExtra("Location", point).putExtra("IsMyLocation", false));
	}

	@Test
	public void routeBuiltBetweenTwoPlacesIsStoredAndWalkedBothWays() throws Exception {
		PointName lyon = new PointName(new GeoPoint(45764000, 4835700), "Lyon", "Lyon");
		PointName grenoble = new PointName(new GeoPoint(45188500, 5724500), "Grenoble", "Grenoble");
		final CreateNewRouteActivity activity = Robolectric.buildActivity(CreateNewRouteActivity.class).setup().get();
		pick(activity, R.id.auto_start_create_starting_Layout, lyon);
		pick(activity, R.id.auto_start_create_destination_Layout, grenoble);
		activity.findViewById(R.id.auto_start_build_route).performClick();
		// Once the waiting panel is gone the build is over; the no-route panel also being gone
		// means a route was found.
		ServerUsers.waitFor(() -> activity.findViewById(R.id.auto_start_create_waiting_route_result_LinearLayout).getVisibility() == View.GONE);
		assertEquals(View.GONE, activity.findViewById(R.id.auto_start_create_waiting_no_route_result_LinearLayout).getVisibility());

		PathDao dao = new PathDao(context);
		dao.openDatabase();
		List groups = dao.getAllPathMgrs();
		assertEquals(1, groups.size());
		PathGroup group = (PathGroup) groups.get(0);
		assertEquals("Lyon", group.getDeparture());
		assertEquals("Grenoble", group.getDestination());
		Path path = (Path) group.getPaths().get(0);
		// The first argument is the path's getDuration value as it stands; a true flag gives the
		// walk from the destination back.
		List walked = dao.openRouteTracker(path.getDuration(), false).getPoints();
		List back = dao.openRouteTracker(path.getDuration(), true).getPoints();
		dao.close();

		Route asked = DirectionsFetcher.fetchRoute(context, lyon.getLocation(), grenoble.getLocation(), TransportMode.Car, null);
		List expected = asked.getStepPoints();
		// More than two points makes the per-point loop check intermediate steps, not only the
		// ends.
		assertTrue(expected.size() > 2);
		assertEquals(expected.size(), walked.size());
		for (int i = 0; i < expected.size(); i++) {
			ExtendedGeoPoint want = (ExtendedGeoPoint) expected.get(i);
			ExtendedGeoPoint got = (ExtendedGeoPoint) walked.get(i);
			assertEquals(want.getLatitudeE6(), got.getLatitudeE6());
			assertEquals(want.getLongitudeE6(), got.getLongitudeE6());
			// Distances are doubles compared within 1e-3, while times must match exactly.
			assertEquals(want.getDistance(), got.getDistance(), 1e-3);
			assertEquals(want.getTime(), got.getTime());
		}
		assertEquals(asked.getDuration(), path.getStartTime());
		// walked backwards it starts at Grenoble, with time and distance counted from there
		ExtendedGeoPoint start = (ExtendedGeoPoint) back.get(0);
		ExtendedGeoPoint end = (ExtendedGeoPoint) back.get(back.size() - 1);
		assertEquals(grenoble.getLocation().getLatitudeE6(), start.getLatitudeE6());
		assertEquals(0, start.getDistance(), 1e-3);
		assertEquals(0, start.getTime());
		assertEquals(((ExtendedGeoPoint) expected.get(expected.size() - 1)).getDistance(), end.getDistance(), 1e-3);
	}
}
