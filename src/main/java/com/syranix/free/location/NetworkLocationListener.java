/*
 * Picks a best location from network-provider fixes and from Google client fixes that reach
 * onLocationChanged through bridge. The first best fix needs accuracy under 200, or a fix under
 * 400 that arrives more than 11 seconds after a coarse pending one. After that, fixes over 400 are
 * ignored and the rest are weighed by time and accuracy. LocationHub reads getBestLocation only
 * until GPS takes over.
 */
package com.syranix.free.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public class NetworkLocationListener implements LocationListener {
    private static final Float MAX_ACCURACY = Float.valueOf(400.0f);
    /**
     * Created with the instance so LocationHub's constructor can hand it to the Google provider.
     */
    public LocationCallbackBridge bridge = new LocationCallbackBridge(this);
    private Location bestLocation = null;
    /**
     * First fix with accuracy 200 or more; it is never cleared, so later coarse fixes are all
     * timed against it.
     */
    private Location pendingLocation = null;

    public Location getBestLocation() {
        return this.bestLocation;
    }

    // Replaces the best location when the new fix is newer or more accurate enough
    @Override
    public synchronized void onLocationChanged(Location location) {
        if (this.bestLocation == null) {
            if (location.getAccuracy() < 200.0f) {
                this.bestLocation = location;
                return;
            } else if (this.pendingLocation == null) {
                this.pendingLocation = location;
                return;
            } else if (location.getAccuracy() < MAX_ACCURACY.floatValue()) {
                // Pending at t=0 and a 300 fix at t=12000 becomes best, while one at t=8000 is
                // dropped; a fix of 400 or more is dropped as well.
                if (location.getTime() - this.pendingLocation.getTime() > 11000) {
                    this.bestLocation = location;
                    return;
                }
                return;
            }
            return;
        }
        // Exactly 400 still passes here, unlike the 400 limit used before a best fix exists.
        if (!(location.getAccuracy() > MAX_ACCURACY.floatValue())) {
            long timeDelta = location.getTime() - this.bestLocation.getTime();
            // Within 11 s either way: a more accurate fix wins; a newer fix no worse wins; a newer
            // fix worse by at most 50 after int truncation and under 200 wins. Example: best 100
            // at t=0 and new 140 at t=3000 gives 40 and replaces it, but 160 gives 60 and does
            // not.
            boolean newerLocation = timeDelta > 11000;
            boolean olderLocation = timeDelta < -11000;
            boolean newerLocationEx = timeDelta > 0;
            if (newerLocation) {
                this.bestLocation = location;
            } else if (!olderLocation) {
                int accuracyDelta = (int) (location.getAccuracy() - this.bestLocation.getAccuracy());
                boolean lessAccurate = accuracyDelta > 0;
                boolean moreAccurate = accuracyDelta < 0;
                boolean accuracyIsUncertain = accuracyDelta > 50;
                if (moreAccurate) {
                    this.bestLocation = location;
                } else if (newerLocationEx && !lessAccurate) {
                    this.bestLocation = location;
                } else if (newerLocationEx && !accuracyIsUncertain && location.getAccuracy() < 200.0f) {
                    this.bestLocation = location;
                }
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
