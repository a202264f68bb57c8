/*
 * Logs and reports null to the callback; in SafeGeocoder's chain that callback is a
 * FallbackLocationCallback, so this failure leads to the last-known-location lookup.
 */
package com.syranix.free.util.address;

import android.util.Log;

import com.google.android.gms.common.a_2;
import com.google.android.gms.common.d;

class LocationConnectionFailureCallback implements d {
  private final LocationCallback callback;

  LocationConnectionFailureCallback(LocationCallback callback) {
    this.callback = callback;
  }

  @Override
  public void a(a_2 arg0) {
    Log.e("SafeGeocode", "onConnectionFailed");
    callback.onLocation(null);
  }
}
