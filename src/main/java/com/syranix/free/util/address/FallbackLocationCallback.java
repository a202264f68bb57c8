/*
 * Wraps a LocationCallback: a non-null location goes straight through, while null triggers
 * SafeGeocoder's last-known-location lookup, which reports to the same wrapped callback, so a
 * failed first attempt still yields a result, possibly null.
 */
package com.syranix.free.util.address;

import android.content.Context;
import android.location.Location;

class FallbackLocationCallback implements LocationCallback {
  private final LocationCallback delegate;
  private final Context context;

  FallbackLocationCallback(LocationCallback delegate, Context context) {
    this.delegate = delegate;
    this.context = context;
  }

  @Override
  public void onLocation(Location location) {
    if (location != null) {
      delegate.onLocation(location);
    } else {
      SafeGeocoder.requestLastKnownLocation(context, delegate);
    }
  }

}
