/*
 * Robolectric tests of SafeGeocoder's static helpers: forward search for an address, locality and
 * reverse lookups for a GeoPoint, and delivery of the current position through a callback. Results
 * come from the fallback described below, so the expected places are fixed values checked to six
 * decimals.
 */
package com.syranix.free.util.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import com.syranix.free.AppTestRunner;
import com.syranix.free.util.GeoPoint;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowGeocoder;

/**
 * The platform geocoder finds nothing here (or, for names, is absent: Robolectric's never answers a name
 * search and each call waits 15 s for its time-out), so SafeGeocoder falls back to the web geocoder (the
 * server replacement).
 */
@RunWith(AppTestRunner.class)
public class SafeGeocoderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void addressSearchFallsBackToTheWebGeocoder() {
        ShadowGeocoder.setIsPresent(false);
        List<Address> found = SafeGeocoder.geocodeAddress(context, "place bellecour");
        // The search gives exactly one Address carrying the street line, locality and coordinates.
        assertEquals(1, found.size());
        Address address = found.get(0);
        assertEquals("Place Bellecour", address.getAddressLine(0));
        assertEquals("Lyon", address.getLocality());
        assertEquals(45.757814, address.getLatitude(), 1e-6);
        assertEquals(4.832011, address.getLongitude(), 1e-6);

        // A search that finds nothing returns null, unlike reverseGeocode below, which returns an
        // empty list.
        assertNull(SafeGeocoder.geocodeAddress(context, "nowhere at all"));
    }

    @Test
    public void pointGetsTheLocalityOfItsNearestPlace() {
        // GeoPoint takes micro-degrees: 48804000 and 2134000 are 48.804 and 2.134 degrees, whose
        // nearest place has the locality Versailles.
        assertEquals("Versailles", SafeGeocoder.lookupLocality(context, new GeoPoint(48804000, 2134000)));
        assertEquals(0, SafeGeocoder.reverseGeocode(context, new GeoPoint(-60000000, -150000000)).size());
    }

    @Test
    public void currentPositionIsTheLastKnownFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.76);
        fix.setLongitude(4.83);
        // Sets the last known GPS fix that requestLocation is expected to report.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Location[] heard = new Location[1];
        SafeGeocoder.requestLocation(context, location -> heard[0] = location);
        shadowOf(Looper.getMainLooper()).idle();
        // The very same Location object reaches the callback, checked by identity, after the main
        // looper is drained.
        assertSame(fix, heard[0]);
    }
}
