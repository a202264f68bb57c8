/*
 * Runs a single-thread scheduler that repeatedly fetches nearby users for the last known location
 * and stores the list, while updateMarkers, called by the UI, filters that list and hands it to
 * the marker layer. The location and the list are shared between the scheduler thread and callers
 * through synchronized accessors. start must come before any refresh happens, and stop ends the
 * scheduler and clears the markers.
 */
package com.syranix.free.hitchhiker.nearby;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.map.MapController;
import com.syranix.free.util.GeoPoint;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Tracks the current user location and maintains a list of other nearby users.
 *
 */
public class NearbyUserTracker {
	
	private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
	
	private GeoPoint location;

    private List nearbyUsers;

    private final NearbyUserMarkers markerLayer;

    final NearbyUserFetcher userFetcher;

	private long refreshIntervalSeconds;
	
	private boolean running;
	

    public NearbyUserTracker(Location location, Context context, UserType userType) {
    	this.refreshIntervalSeconds = 60;
    	this.nearbyUsers = new ArrayList();
    	this.location = DisplayUtils.toGeoPoint(location);
        this.markerLayer = new NearbyUserMarkers();
        this.userFetcher = new NearbyUserFetcher(userType, context);
        this.running = false;
    }

    synchronized void setNearbyUsers(List nearbyUsers) {
        this.nearbyUsers = nearbyUsers;
    }

    private synchronized List getNearbyUsers() {
        return this.nearbyUsers;
    }

    final synchronized GeoPoint getLocation() {
        return this.location;
    }

    synchronized public void start() {
    	
    	if(!this.running) {
    		
        	// A fresh executor is built on each start because a shut-down one cannot be reused;
        	// the first fetch runs after 200 ms, then each next one starts 60 s
        	// (refreshIntervalSeconds) after the previous one ends.
        	this.scheduler = new ScheduledThreadPoolExecutor(1);
        	scheduler.scheduleWithFixedDelay(new RefreshTask(this), 200L, refreshIntervalSeconds * 1000,
                    TimeUnit.MILLISECONDS);
        	this.running = true;
    	}
    }

    synchronized public void stop(Activity activity) {
    	this.running = false;
    	this.scheduler.shutdownNow();
        if (activity != null) {
            markerLayer.clearMarkers(activity);
        }
    }

    synchronized public void updateMarkers(Activity activity, MapController mapController, boolean reset, boolean displayOther,  List currentPos) {
    	// With displayOther false, all markers are removed and the fetched list is left unused.
    	if(!displayOther){
    		markerLayer.clearMarkers(activity);
    		return;
    	}
    	List nearUsers = getNearbyUsers();
    	List nearUsersGoodDirection = new LinkedList();
    	
    	for(NearbyUser nearUser : (List<NearbyUser>)nearUsers){
    		boolean sameDirection = true;
    		
    		for(GeoPoint pos : (List<GeoPoint>)currentPos) {
    			
    			// A user at a distance under 50, as measured by distanceBetweenPoints, from any
    			// point in currentPos is left out; only users away from all those points reach the
    			// marker layer.
    			if(DisplayUtils.distanceBetweenPoints(pos, nearUser.getPosition())<50) {
    				sameDirection = false;
    				break;
    			}
    		}
    		
    		if(sameDirection){
    			nearUsersGoodDirection.add(nearUser);
    		}
    	}
        this.markerLayer.refreshMarkers(nearUsersGoodDirection, activity, mapController, reset);
    }

    synchronized public void setLocation(Location location) {
        this.location = DisplayUtils.toGeoPoint(location);
    }
}
