/*
 * On a(Bundle) it logs, hands the value of locationClient.a() to the callback and then calls
 * locationClient.c(); a() only logs. SafeGeocoder builds it with the same e instance it is passed
 * to.
 */
package com.syranix.free.util.address;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.c;
import com.google.android.gms.location.e;

class LocationConnectionCallbacks implements c {
  private final LocationCallback callback;
  private final e locationClient;

  LocationConnectionCallbacks(e locationClient, LocationCallback callback) {
    this.locationClient = locationClient;
    this.callback = callback;
  }

  @Override
  public void a() {
    Log.e("SafeGeocode", "onDisconnected");
  }

  @Override
  public void a(Bundle arg0) {
    Log.e("SafeGeocode", "onConnected2");
    Location location = locationClient.a();
    callback.onLocation(location);
    // Skipped if the callback throws.
    locationClient.c();
  }
}
