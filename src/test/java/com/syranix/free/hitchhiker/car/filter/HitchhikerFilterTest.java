package com.syranix.free.hitchhiker.car.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.hitchhiker.car.Hitchhiker;
import com.syranix.free.hitchhiker.car.route.MeetingPointType;
import com.syranix.free.path.kdtree.NearestPointFinder;
import com.syranix.free.util.GeoPoint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HitchhikerFilterTest {
    /** A route going north from 45N 5E, one point every 0.001 degree (111 m), 10 s apart. */
    private final List<ExtendedGeoPoint> route = new ArrayList<>();

    public HitchhikerFilterTest() {
        for (int i = 0; i < 50; i++) {
            route.add(new ExtendedGeoPoint(i * 111.2f, i * 10000L, near(i, 0)));
        }
    }

    /** Beside route point i, metres east of it (12.7 E6 units of longitude a metre at 45N). */
    private static GeoPoint near(int i, int metresEast) {
        return new GeoPoint(45000000 + i * 1000, 5000000 + metresEast * 127 / 10);
    }

    private static Hitchhiker hitchhiker(long id, GeoPoint from, GeoPoint to, long minimumGain) throws Exception {
        return new Hitchhiker(RuntimeEnvironment.getApplication().getResources(), null, new JSONObject().put("Id", id)
                .put("Position", from.toJson()).put("Destination", to.toJson()).put("MinimumDistanceGain", minimumGain)
                .put("MinimumRelativeGain", 0.75).put("SeatNbr", 1));
    }

    @Test
    public void keepsHitchhikersAheadWhoseRideSavesEnoughAndSetsPickupAndDropoff() throws Exception {
        HitchhikerFilter filter = new HitchhikerFilter(new NearestPointFinder(route), 500);
        Hitchhiker ahead = hitchhiker(1, near(25, 50), near(45, 100), 1000);
        Hitchhiker behind = hitchhiker(2, near(5, 50), near(45, 100), 1000);
        Hitchhiker backwards = hitchhiker(3, near(30, 50), near(22, 0), 1000);
        Hitchhiker farOffSmallGain = hitchhiker(4, near(26, 0), near(30, 5000), 1000);
        Hitchhiker farOffLowThreshold = hitchhiker(5, near(26, 0), near(30, 5000), 300);

        List<Hitchhiker> kept = filter.filterHitchhikers(
                Arrays.asList(ahead, behind, backwards, farOffSmallGain, farOffLowThreshold), near(20, 0));

        assertEquals(Arrays.asList(ahead, farOffLowThreshold), kept);
        // picked up on the route beside them, dropped at their destination, which lies within the
        // detour left after the 50 m walk; the detour is that walk plus the 100 m off the route
        assertSame(route.get(25), ahead.getHitchhikerPosition());
        assertEquals(near(45, 100).getLongitudeE6(), ahead.getDriverPosition().getLongitudeE6());
        assertEquals(150, ahead.getDriverHeading(), 10);
        assertEquals(MeetingPointType.HITCHHIKER_GO_TO_DRIVER_ROUTE, ahead.getState());
        // the far destination lies beyond the detour left: dropped off the route toward it, short of it
        int dropoff = farOffLowThreshold.getDriverPosition().getLongitudeE6();
        assertTrue(dropoff > near(30, 100).getLongitudeE6() && dropoff < near(30, 600).getLongitudeE6());
    }

    @Test
    public void aHandledHitchhikerIsNotOfferedAgain() throws Exception {
        HitchhikerFilter filter = new HitchhikerFilter(new NearestPointFinder(route), 500);
        Hitchhiker hitchhiker = hitchhiker(1, near(25, 50), near(45, 100), 1000);
        filter.markHandled(hitchhiker);
        assertEquals(0, filter.filterHitchhikers(Arrays.asList(hitchhiker), near(20, 0)).size());
    }
}
