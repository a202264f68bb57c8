/*
 * Receives GPS fixes from the Android location service and keeps two of them: the most recent one,
 * whatever its quality, and the best one accepted so far. Each fix goes from onLocationChanged
 * through isAcceptable, which needs passesFilters to succeed and an accuracy radius under 400. The
 * first accepted fix reports this listener to its GpsListenerManager before being stored, so the
 * manager can keep this listener and unregister the rest. The stored fixes are read and written
 * only inside synchronized methods of the same instance.
 */
package com.syranix.free.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public class BetterLocationListener implements LocationListener {

    /**
     * Upper bound that isAcceptable applies after passesFilters succeeds; a fix reporting exactly
     * 400 is rejected.
     */
    private static final Float MAX_ACCURACY = Float.valueOf(400.0f);
    private GpsListenerManager manager;
    private Location latestLocation = null;
    /**
     * Replaced only by fixes that pass isAcceptable; it stays null until the first such fix, which
     * is how onLocationChanged recognises the first acceptance.
     */
    private Location bestLocation = null;
    /**
     * First coarse fix (accuracy 200 or more) seen while no best fix exists; it starts a 20-second
     * wait and is never cleared.
     */
    private Location pendingLocation = null;


    public BetterLocationListener(GpsListenerManager gpsListenerManager) {
        manager = gpsListenerManager;
    }

    private boolean isAcceptable(Location location) {
        if (passesFilters(location)) {
            System.out.println("Better location");
            if (location.getAccuracy() < MAX_ACCURACY.floatValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null-tolerant equality, so two null providers count as the same provider.
     */
    private boolean sameProvider(String provider1, String provider2) {
        return provider1 == null ? provider2 == null : provider1.equals(provider2);
    }

    // Decides whether the new fix is better than the current best one (by age, accuracy and provider)
    private boolean passesFilters(Location newLocation) {
        System.out.println("TEst 1 ");
        if (bestLocation == null) {

            // With no best fix, a fix under 200 passes at once, while a coarser one passes only
            // more than 20000 ms after the pending one: pending at t=0 and a 300 fix at t=25000
            // passes, but one at t=15000 falls through to false.
            if (newLocation.getAccuracy() < 200.0f) {
                return true;
            }
            else if(pendingLocation==null) {
                pendingLocation = newLocation;
                return false;
            }
            else if(newLocation.getTime() - pendingLocation.getTime() > 20000) {
                return true;
            }

        }
        else {
            System.out.println("TEst 2");
            float deltaDistance = bestLocation.distanceTo(newLocation);
            // A fix within 10 metres of the current best is dropped whatever its time or accuracy.
            if (deltaDistance < 10.0f) {
                return false;
            }
            System.out.println("TEst 3 :  New Time : " + newLocation.getTime()+" | Old Time : "+bestLocation.getTime());
            // More than 20 s newer passes outright and more than 20 s older fails; anything in
            // between is decided by accuracy.
            long timeDelta = newLocation.getTime() - bestLocation.getTime();
            boolean newerLocation = timeDelta > 20000;
            boolean olderLocation = timeDelta < -20000;
            boolean newerLocationEx = timeDelta > 0;
            if (!newerLocation) {
                if (olderLocation) {
                    System.out.println("TEst 3 - false");

                    return false;
                }
                System.out.println("TEst 4");
                // The difference is truncated to int, so a 0.5 improvement gives 0 and is not
                // counted as more accurate. Example: best 50, new 240 from the same provider and
                // any amount newer gives 190, which is not over 200, so it passes.
                int accuracyDelta = (int) (newLocation.getAccuracy() - bestLocation.getAccuracy());
                boolean lessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                boolean isUncertain = accuracyDelta > 200;
                boolean isTheSameProvider = sameProvider(newLocation.getProvider(), bestLocation.getProvider());
                if (isMoreAccurate) {
                    return true;
                }
                if (newerLocationEx && !lessAccurate) {
                    return true;
                }
                if (newerLocationEx && !isUncertain && isTheSameProvider) {
                    return true;
                }
                System.out.println("TEst 5 : "+newLocation.getAccuracy());
                return false;
            }
            return true;
        }
        return false;
    }
    public synchronized Location getLatestLocation() {
        return this.latestLocation;
    }
    public synchronized Location getBestLocation() {
        return this.bestLocation;
    }
    @Override
    public synchronized void onLocationChanged(Location latestLocation) {
        System.out.println("onLocationChanged Start Time : "+latestLocation.getTime()+" | Longitude= "+latestLocation.getLongitude()+" | Latitude="+latestLocation.getLatitude());
        // Stored before filtering, so getLatestLocation reflects every delivered fix, even a
        // rejected one.
        this.latestLocation = latestLocation;
        if (isAcceptable(latestLocation)) {
            System.out.println("onLocationChanged : valid Location");

            // Checking for null here means only the first accepted fix calls the manager, and it
            // does so before bestLocation is set.
            if (this.bestLocation==null) {
                this.manager.registerFirstLocationListener(this);
            }
            this.bestLocation = latestLocation;
        }
        System.out.println("onLocationChanged End");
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
