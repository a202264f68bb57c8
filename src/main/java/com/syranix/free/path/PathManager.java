/*
 * Passes incoming Locations to a RouteTracker and stores the locations it releases in the
 * PathRecorder given by setTrack. It also saves the recorder's IDs and vehicle mode to the
 * "PathStarted" preferences. Without a recorder, addLocation still updates the tracker but stores
 * nothing. startTrack, resumeTrack, finishTrack and getTrackId use track without a null check, so
 * setTrack must be called first.
 */
package com.syranix.free.path;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.database.PathRecorder;
import com.syranix.free.f.b.route.LocationTracker;
import com.syranix.free.f.b.route.tracker.RouteTracker;

import java.util.ArrayList;
import java.util.List;

public class PathManager {

	private LocationTracker locationSource = new RouteTracker();
	private PathRecorder track = null;
	private boolean logging = false;

	private void saveState(Context context) {
		// commit writes synchronously, so the values are stored by the time saveState returns.
		SharedPreferences.Editor state = context.getSharedPreferences("PathStarted", Context.MODE_PRIVATE).edit();
		state.putLong("PathMgrId", track.getPathMgrId());
		state.putLong("PathId", track.getPathId());
		state.putInt("Vehicle", track.getMode().ordinal());
		state.commit();
	}
	
	public synchronized double getRotation() {
		return locationSource.getRotation();
	}

	public synchronized void finishTrack(Context context) {
		// Drains whatever the tracker still holds into the recorder before the endpoints are
		// computed.
		List<Location> pendingBatch = locationSource.getTrack();
		for (Location location : pendingBatch) {
			track.addLocation(location);
		}
		Location myLocation = locationSource.getLastLocation();
		// A recorder that reports isNew also receives the tracker's last location when one exists.
		if (track.isNew() && myLocation!=null) {
			track.addLocation(myLocation);
		}
		// Times are recomputed only while logging is enabled through setLogging.
		if (logging) {
			track.updateTimes();
		}
		
		track.updateEndpoints();
		saveState(context);
	}

	public synchronized void startTrack(Context context, Long pathId) {
		track.setPathMgrId(pathId);
		saveState(context);
	}

	public synchronized void resumeTrack(Context context, List<Location> startMarkers) {
		// Replaces every stored location with the given start markers.
		track.deleteLocations();
		track.saveLocations(startMarkers);
		saveState(context);
	}

	public synchronized void addLocation(Location location) {
		// Stays 0 when no recorder is set.
		float totalDistance = 0;
		if (track != null) {
			totalDistance = track.getTotalDistance();
		}
		if (track != null) {
			List<Location> pendingBatch = new ArrayList<Location>();
			// The tracker fills pendingBatch with the locations ready to be stored; a null batch
			// is passed when there is no recorder.
			locationSource.update(location, pendingBatch, totalDistance);
			for (Location loc : pendingBatch) {
				track.addLocation(loc);
			}
		} else {
			locationSource.update(location, null, totalDistance);
		}
	}

	public synchronized void setTrack(PathRecorder track) {
		this.track = track;
	}

	public synchronized void setPendingLocations(List<LocationSource> locations) {
		locationSource.fillRecent(locations);
	}

	public synchronized void setLogging(boolean logging) {
		this.logging = logging;
	}

	public synchronized ExtendedGeoPoint getLastPoint() {
		return locationSource.getAnchorPoint();
	}

	public synchronized void addPendingLocations(List<LocationSource> locations) {
		locationSource.drainPending(locations);
	}

	public Location getCurrentLocation() {
		return locationSource.getLastLocation();
	}

	public synchronized void flush() {
		if (track != null) {
			track.deleteRecording();
		}
	}

	public synchronized void reset() {
		locationSource.finish();
	}
	
	public Long getTrackId() {
		return track.getPathId();
	}
}
