/*
 * Geocodes address text to coordinates and coordinates back to addresses, trying the platform
 * Geocoder first and falling back to GoogleGeocoder when it is absent, throws or finds nothing; it
 * also gets the device location. requestLocation wraps the caller's callback in
 * FallbackLocationCallback and goes through an e instance, and a null from there is retried via
 * LocationManager's last known fix. lookupLocality builds on reverseGeocode to give one place
 * name.
 */
package com.syranix.free.util.address;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.e;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.util.GeoPoint;
import com.syranix.free.util.GoogleGeocoder;

import java.util.ArrayList;
import java.util.List;

public class SafeGeocoder {
  /**
   * Returns the first non-null locality among the results, else the first address formatted by
   * DisplayUtils, else null when the list is empty.
   */
  public static String lookupLocality(Context context, GeoPoint location) {
    String result = null;
    List<Address> addressList = reverseGeocode(context, location);
    for (Address address: addressList) {
      result = address.getLocality();
      if (result != null) break;
    }
    if ((result == null) && !addressList.isEmpty()) {
      result = DisplayUtils.formatAddress(addressList.get(0));
    }
    return result;
  }

  /**
   * Asks for at most three matches. The platform Geocoder is used only when it is present and its
   * construction did not throw; an empty, null or failed platform lookup, or an absent Geocoder,
   * falls back to GoogleGeocoder, whose failure yields an empty list.
   */
  public static List<Address> geocodeAddress(Context context, String addressStr) {
    List<Address> addressList = null;
    try {
      addressList = new ArrayList<>();
      boolean isPresent = false;
      Geocoder geocoder = null;
      try {
        geocoder = new Geocoder(context, context.getResources().getConfiguration().locale);
        isPresent = Geocoder.isPresent();
      } catch (Exception e) {
      }
      if (isPresent && (geocoder != null)) {
        try {
          addressList = geocoder.getFromLocationName(addressStr, 3);
          if ((addressList == null) || addressList.isEmpty()) {
            try {
              addressList = GoogleGeocoder.geocodeAddress(addressStr, 3, context.getResources().getConfiguration().locale);
            } catch (Exception exc) {
              addressList = new ArrayList<>();
            }
          }
        } catch (Exception e) {
          try {
            addressList = GoogleGeocoder.geocodeAddress(addressStr, 3, context.getResources().getConfiguration().locale);
          } catch (Exception exc) {
            addressList = new ArrayList<>();
          }
        }
      } else {
        try {
          addressList = GoogleGeocoder.geocodeAddress(addressStr, 3, context.getResources().getConfiguration().locale);
        } catch (Exception exc) {
          addressList = new ArrayList<>();
        }
      }
      // Nothing found is reported as null rather than an empty list.
      if ((addressList != null) && addressList.isEmpty()) {
        addressList = null;
      }
    } catch (Exception e) {
    }
    return addressList;
  }

  static void requestLastKnownLocation(Context context, LocationCallback callback) {
    try {
      LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
      Criteria criteria = new Criteria();
      criteria.setAccuracy(Criteria.ACCURACY_FINE);
      // With enabledOnly true and no enabled provider this is null, and getLastKnownLocation then
      // throws; that, or a missing permission, reaches the catch and reports null.
      String provider = locationManager.getBestProvider(criteria, true);
      Location location = locationManager.getLastKnownLocation(provider);
      callback.onLocation(location);
    } catch (Exception e) {
      callback.onLocation(null);
    }
  }

  public static void requestLocation(Context context, LocationCallback callback) {
    // The fallback wrapper sends any null from the first attempt on to requestLastKnownLocation.
    requestLocationViaPlayServices(context, new FallbackLocationCallback(callback, context));
  }

  private static void requestLocationViaPlayServices(Context context, LocationCallback callback) {
    // Builds an e with logging-only callbacks, passes LocationConnectionCallbacks and
    // LocationConnectionFailureCallback to its a methods, and only then calls b().
    final e locationClient = new e(
        context, new ConnectionLogger(), new ConnectionFailureLogger());
    locationClient.a(new LocationConnectionCallbacks(locationClient, callback));
    locationClient.a(new LocationConnectionFailureCallback(callback));
    locationClient.b();
  }

  public static List<Address> reverseGeocode(Context context, GeoPoint point) {
    List<Address> result = null;
    try {
      try {
        Geocoder geocoder = new Geocoder(context, context.getResources().getConfiguration().locale);
        if (Geocoder.isPresent()) {
          // GeoPoint stores microdegrees, so 37422000 becomes 37.422.
          result = geocoder.getFromLocation(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6, 3);
          if (result.isEmpty()) {
            result = GoogleGeocoder.geocodeLatLng(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6, 3, context.getResources().getConfiguration().locale);
          }
        } else {
          result = GoogleGeocoder.geocodeLatLng(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6, 3, context.getResources().getConfiguration().locale);
        }
      } catch (Exception e) {
        // A null platform result makes isEmpty throw and lands here, as does a failure of either
        // GoogleGeocoder call above, which is then tried once more.
        result = GoogleGeocoder.geocodeLatLng(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6, 3, context.getResources().getConfiguration().locale);
      }
    } catch (Exception e) {
      // If that last GoogleGeocoder call also throws, the result is an empty list.
      result = new ArrayList<>();
    }
    return result;
  }

}
