/*
 * Asks RouteProvider for a road route between two points in Paris and checks that it is not empty
 * and that asking again with the same endpoints returns the very same RoutePoints instance, so the
 * first route is reused.
 */
package com.syranix.free.hitchhiker.car.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.syranix.free.AppTestRunner;
import com.syranix.free.map.RoutePoints;
import com.syranix.free.util.GeoPoint;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class RouteProviderTest {
    @Test
    public void roadRouteToTheHitchhikerIsKeptWhileThePickupStaysOnIt() {
        RouteProvider provider = new RouteProvider();
        GeoPoint driver = new GeoPoint(48856600, 2352200);
        GeoPoint hitchhiker = new GeoPoint(48870000, 2380000);
        RoutePoints route = provider.getRoute(driver, hitchhiker);
        assertEquals(false, route.isEmpty());
        assertSame(route, provider.getRoute(driver, hitchhiker));
    }
}
