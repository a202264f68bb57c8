/*
 * Forwards each location the Google client delivers through a(Location), unchanged, to
 * NetworkLocationListener.onLocationChanged, so Google fixes and network-provider fixes go through
 * one filter.
 */
package com.syranix.free.location;

import android.location.Location;

class LocationCallbackBridge implements com.google.android.gms.location.f {
    final NetworkLocationListener listener;

    LocationCallbackBridge(NetworkLocationListener locationListener) {
        this.listener = locationListener;
    }

    @Override
    public void a(Location location) {
        this.listener.onLocationChanged(location);
    }
}
