/*
 * Merges GPS and network sources into one current location and pushes it to the app's managers.
 * start schedules the GPS listener search and requests updates from the network provider and the
 * Google client, whose fixes both feed NetworkLocationListener. Each dispatchLocation call prefers
 * the GPS best fix; once one exists, the network sources are switched off until stop, so network
 * fixes are used only before that. A fix is dispatched only when isNewer reports it differs from
 * the last one, and stop clears all state so start can run again.
 */
package com.syranix.free.location;

import android.content.Context;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.syranix.free.gps.GpsLostManager;
import com.syranix.free.image.route.ElapsedTimer;
import com.syranix.free.path.PathManager;
import com.syranix.free.hitchhiker.car.CarManager;
import com.syranix.free.hitchhiker.pedestrian.PedestrianManager;

public class LocationHub {
    private GoogleLocationProvider googleProvider;
    private GpsListenerManager gpsManager;
    private NetworkLocationListener networkListener;
    /**
     * Set to true the first time a GPS best fix is seen, when the network sources are stopped;
     * only stop sets it back to false.
     */
    private boolean gpsLost = false;
    /**
     * Last GPS latest fix sent to GpsLostManager, compared by reference.
     */
    private Location lastReported = null;
    /**
     * Source time of currentLocation, read by isNewer.
     */
    private Long lastFixTime = null;

    private LocationManager locationManager;
    private SensorManager sensorManager;
    private Location currentLocation = null;


    public LocationHub(Context context) {
        this.gpsManager = new GpsListenerManager(context);
        this.networkListener = new NetworkLocationListener();
        this.googleProvider = new GoogleLocationProvider(context, this.networkListener.bridge);
        this.locationManager = (LocationManager) context.getSystemService("location");
        this.sensorManager = (SensorManager) context.getSystemService("sensor");
    }

    // Compares by fix time when one is known, otherwise by identity
    private boolean isNewer(Location location) {
        // lastFixTime is null only while currentLocation is null, so a non-null fix passes here.
        // Otherwise only the time matters: with lastFixTime 5000, another object with time 5000
        // counts as already seen.
        if (this.lastFixTime == null || location == null) {
            return this.currentLocation != location;
        } else {
            return !this.lastFixTime.equals(location.getTime());
        }
    }

    public synchronized void start() {
        this.gpsManager.schedulePeriodicCheck();
        try {
            this.locationManager.requestLocationUpdates("network", 1000, 0.0f, this.networkListener);
        } catch (Exception e) {
            Log.e("LocationMgr", " requestLocationUpdates - startLocationListener : " + e);
        }
        try {
            this.googleProvider.startUpdates();
        } catch (Exception e2) {
            Log.e("LocationMgr", "startLocationListener - googleLocationProvider : " + e2);
        }
    }

    public synchronized void dispatchLocation(GpsLostManager gpsLostManager, CarManager carManager, PedestrianManager pedestrianManager, PathManager pathManager, ElapsedTimer elapsedTimer) {
        Log.v("LocationMgr", "updateLocation start");
        // GpsLostManager is fed only after GPS has taken over, and only when the GPS latest fix,
        // accepted or not, is a different object from the one last reported.
        if (gpsLostManager != null && this.gpsLost && this.lastReported != this.gpsManager.getLatestLocation()) {
            this.lastReported = this.gpsManager.getLatestLocation();
            gpsLostManager.onLocationReceived(this.lastReported);
        }
        Log.v("LocationMgr", "updateLocation gpsLost Update - ended");
        Location bestLocation = this.gpsManager.getBestLocation();
        if (bestLocation != null) {
            // The switch-over happens once: the network listener and Google client are stopped the
            // first time a GPS best fix exists.
            if (!this.gpsLost) {
                this.locationManager.removeUpdates(this.networkListener);
                this.googleProvider.stopUpdates();
                this.gpsLost = true;
            }
        } else if (!this.gpsLost) {
            // Network fixes are used only while GPS has never produced a best fix.
            bestLocation = this.networkListener.getBestLocation();
        }
        Location location = bestLocation;
        if (location != null && isNewer(location)) {
            // The copy, not the listener's object, goes to adjustLocationTime and the managers.
            // lastFixTime is read before the adjustment, so isNewer compares against the source
            // fix's own time.
            this.currentLocation = new Location(location);
            this.lastFixTime = Long.valueOf(this.currentLocation.getTime());
            elapsedTimer.adjustLocationTime(this.currentLocation);
            if (carManager != null) {
                carManager.updateLocation(this.currentLocation);
            }
            Log.v("LocationMgr", "CarMgr Update - ended");
            if (pedestrianManager != null) {
                pedestrianManager.onLocationReceived(this.currentLocation);
            }
            Log.v("LocationMgr", "PedestrianMgr Update - ended");
            // pathManager and elapsedTimer are used without null checks, so callers must pass them
            // non-null whenever a fix can be dispatched.
            pathManager.addLocation(this.currentLocation);
            Log.v("LocationMgr", "NewLocationMgr Update - ended");
        }
        Log.v("LocationMgr", "updateLocation end");
    }

    /**
     * Sends the current fix to the given managers again without changing state; does nothing
     * before the first dispatch.
     */
    public synchronized void redeliverLocation(CarManager carManager, PedestrianManager pedestrianManager) {
        if (this.currentLocation != null) {
            if (carManager != null) {
                carManager.updateLocation(this.currentLocation);
            }
            if (pedestrianManager != null) {
                pedestrianManager.onLocationReceived(this.currentLocation);
            }
        }
    }

    public synchronized void stop() {
        this.gpsManager.stop();
        this.locationManager.removeUpdates(this.networkListener);
        this.googleProvider.stopUpdates();
        // Resetting this makes the next start use network fixes again until GPS takes over.
        this.gpsLost = false;
        this.currentLocation = null;
        this.lastReported = null;
        this.lastFixTime = null;
    }

    public Location getLastLocation() {
        return this.currentLocation;
    }
}
