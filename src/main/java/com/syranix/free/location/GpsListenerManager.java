/*
 * Coordinates GPS listeners. schedulePeriodicCheck runs ListenerRefreshTask every 10 seconds, and
 * each run builds and registers a new BetterLocationListener while none has been chosen. The first
 * listener to accept a fix calls registerFirstLocationListener, which stops the scheduler, keeps
 * that listener as active and unregisters the others. Both getters return null until a listener is
 * chosen, and stop unregisters everything and resets state so the cycle can start again.
 */
package com.syranix.free.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GpsListenerManager {
    LocationManager locationManager;
    /**
     * Every listener built since the last reset, including the one that may win; cleared once one
     * wins or on stop.
     */
    private List<BetterLocationListener> listeners = new ArrayList<>();
    private BetterLocationListener activeListener = null;

    private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);


    public GpsListenerManager(Context context) {
        this.locationManager = (LocationManager) context.getSystemService("location");
    }
    final synchronized void buildNewListener() {
        Log.v("GPSListenerMgr", "buildNewGPSListener");
        // Once a listener has won, further scheduled runs do nothing. The registration is handed
        // to GpsUpdateRequestTask, which performs it on the main thread.
        if (this.activeListener == null) {
            BetterLocationListener gpsListener = new BetterLocationListener(this);
            this.listeners.add(gpsListener);
            new GpsUpdateRequestTask(this, gpsListener).execute(new Void[0]);
        }
    }
    public synchronized void schedulePeriodicCheck() {
        // A fresh executor is needed because stop or registerFirstLocationListener may have shut
        // the old one down, and a shut-down executor rejects new tasks. The initial delay of 0
        // builds the first listener at once.
        this.scheduler = new ScheduledThreadPoolExecutor(1);
        this.scheduler.scheduleWithFixedDelay(new ListenerRefreshTask(this), 0, 10, TimeUnit.SECONDS);
    }


    // Keeps the first listener that delivered a usable fix and drops all the others
    public synchronized void registerFirstLocationListener(BetterLocationListener betterLocationListener) {
        Log.d("GPSListenerMgr", "registerGPSListenerFirstLocation");
        // Only the first caller wins; later listeners find activeListener set and are ignored.
        if (this.activeListener == null) {
            this.scheduler.shutdownNow();
            this.activeListener = betterLocationListener;
            for(BetterLocationListener listener : this.listeners){
                if (this.activeListener != listener) {
                    this.locationManager.removeUpdates(listener);
                }
            }
            this.listeners.clear();
        }
    }

    public synchronized Location getLatestLocation() {
        return this.activeListener == null ? null : this.activeListener.getLatestLocation();
    }

    public synchronized Location getBestLocation() {
        return this.activeListener == null ? null : this.activeListener.getBestLocation();
    }

    public synchronized void stop() {
        // The active listener is removed here, and the loop skips it so it is not removed twice.
        if (this.activeListener != null) {
            this.locationManager.removeUpdates(this.activeListener);
        }
        for(BetterLocationListener listener : this.listeners){
            if (this.activeListener != listener) {
                this.locationManager.removeUpdates(listener);
            }
        }
        this.listeners.clear();
        // Clearing this lets buildNewListener create listeners again after the next
        // schedulePeriodicCheck.
        this.activeListener = null;
        this.scheduler.shutdownNow();
    }
}
