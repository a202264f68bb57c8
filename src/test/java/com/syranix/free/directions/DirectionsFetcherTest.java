/*
 * Fetches car routes from Lyon to Annecy with and without a stop at Grenoble and checks how the
 * way-point route is assembled. It expects one way point carrying the first leg's distance and
 * time, and step points whose last entry carries the whole route's totals. It also checks a
 * nearest-point lookup, a rebuild from the route's JSON, and the pedestrian mode's far longer
 * duration.
 */
package com.syranix.free.directions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syranix.free.AppTestRunner;
import com.syranix.free.classic.model.CompleteGeoPoint;
import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.database.TransportMode;
import com.syranix.free.util.GeoPoint;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Routes through way points, as the ride model asks for them, answered by the server replacement. */
@RunWith(AppTestRunner.class)
public class DirectionsFetcherTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final GeoPoint lyon = new GeoPoint(45764000, 4835700);
	private final GeoPoint grenoble = new GeoPoint(45188500, 5724500);
	private final GeoPoint annecy = new GeoPoint(45899200, 6129400);

	@Test
	public void routeThroughAWayPointKeepsItsLegsInOrder() {
		Route direct = DirectionsFetcher.fetchRoute(context, lyon, annecy, TransportMode.Car, null);
		Route via = DirectionsFetcher.fetchRoute(context, lyon, annecy, TransportMode.Car, Arrays.asList(grenoble));
		assertTrue(via.isValid());
		// Going by Grenoble is a detour, so the total must exceed the direct route's.
		assertTrue(via.getDistance() > direct.getDistance());

		List wayPoints = via.getWayPoints();
		assertEquals(1, wayPoints.size());
		CompleteGeoPoint stop = (CompleteGeoPoint) wayPoints.get(0);
		assertEquals(grenoble.getLatitudeE6(), stop.getLatitudeE6());
		Route firstLeg = DirectionsFetcher.fetchRoute(context, lyon, grenoble, TransportMode.Car, null);
		// The way point's distance and time are cumulative from Lyon, so they match the separately
		// fetched Lyon–Grenoble leg within 1 and 1000.
		assertEquals(firstLeg.getDistance(), stop.getDistance(), 1);
		assertEquals(firstLeg.getDuration(), stop.getTime(), 1000);

		// the step points run on from the way point, their distance and time counted from the start
		List steps = via.getStepPoints();
		ExtendedGeoPoint last = (ExtendedGeoPoint) steps.get(steps.size() - 1);
		assertEquals(annecy.getLatitudeE6(), last.getLatitudeE6());
		assertEquals(via.getDistance(), last.getDistance(), 1);
		assertEquals(via.getDuration(), last.getTime(), 1000);
		assertEquals(grenoble.getLatitudeE6(), via.nearestPoint(new GeoPoint(45190000, 5720000)).getLatitudeE6());

		// Rebuilding from getJson must give the same step count and exactly the same distance.
		Route rebuilt = new Route(via.getJson(), context);
		assertEquals(steps.size(), rebuilt.getStepPoints().size());
		assertEquals(via.getDistance(), rebuilt.getDistance(), 0);

		Route walked = DirectionsFetcher.fetchRoute(context, lyon, grenoble, TransportMode.Pedestrian, null);
		// Walking the first leg must take more than five times as long as driving it.
		assertTrue(walked.getDuration() > firstLeg.getDuration() * 5);
	}
}
