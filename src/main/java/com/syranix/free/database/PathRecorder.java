/*
 * Records a new path in SQLite. The constructor inserts a Path row at once and keeps its id. The
 * row's totals and endpoints are then filled in by live fixes through addLocation, or in bulk
 * through saveLocations. Helpers rewrite times, move the path to another manager, or delete the
 * recording. All writes go through the one database handle passed in.
 */
package com.syranix.free.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class PathRecorder {
	private Location startLocation = null;
	private Location lastLocation = null;
	private float totalDistance = 0;
	private long firstTime = 0;
	private long pathId;
	private TransportMode mode;
	private boolean recorded = false;
	private long pathMgrId;
	
	private SQLiteDatabase database;

	/**
	 * Inserts the Path row immediately, with zero totals and the mode's ordinal in Color.
	 * SQLiteDatabase.insert returns -1 on failure, and every later write would then target id -1.
	 * Cities are stored only when both are given.
	 */
	public PathRecorder(SQLiteDatabase database, long pathMgrId, TransportMode mode, String departureCity, String destinationCity) {
		this.database = database;
		this.mode = mode;
		startLocation = null;
		ContentValues values = new ContentValues();
		values.put("Date", System.currentTimeMillis());
		values.put("PathMgrId", pathMgrId);
		values.put("TotalDuration", 0);
		values.put("TotalDistance", 0);
		values.put("StringPath", "");
		values.put("HasStringPath", 0);
		values.put("Color", mode.ordinal());
		if(departureCity != null && destinationCity != null) {
			values.put("HasDepartureDestinationCitySet", 1);
			values.put("DepartureCity", departureCity);
			values.put("DestinationCity", destinationCity);
			
		}
		else {
			values.put("HasDepartureDestinationCitySet", 0);
		}
		pathId = database.insert("Path", null, values);
		this.pathMgrId = pathMgrId;
	}
	
	public float getTotalDistance() {
		return totalDistance;
	}
	
	/**
	 * The first fix only sets startLocation and firstTime. Each later fix adds its
	 * Location.distanceTo metres and rewrites TotalDuration as its time minus firstTime. Every fix
	 * gets its own Location row, with no transaction.
	 */
	public void addLocation(Location location) {
			if(!recorded) {
				recorded = true;
				startLocation = location;
			}
			ContentValues values = new ContentValues();
			values.put("PathId", pathId);
			values.put("Latitude", location.getLatitude());
			values.put("Longitude", location.getLongitude());
			values.put("Time", location.getTime());
			database.insert("Location", null, values);
			
			if(lastLocation != null) {
				totalDistance += lastLocation.distanceTo(location);
				String where = "Id=" + pathId;
				ContentValues updateValues = new ContentValues();
				updateValues.put("TotalDuration", location.getTime() - firstTime);
				updateValues.put("TotalDistance", totalDistance);
				database.update("Path", updateValues, where, null);
			}
			else {
				firstTime = location.getTime();
			}
			lastLocation = location;
	}

	/**
	 * Updates both the field and the Path row, so deleteRecording later checks the new manager.
	 */
	public void setPathMgrId(Long pathMgrIds) {
		this.pathMgrId = pathMgrIds;
		String where = "Id=" + pathId;
		ContentValues updateValues = new ContentValues();
		updateValues.put("PathMgrId", pathMgrIds);
		database.update("Path", updateValues, where, null);
	}

	/**
	 * Inserts all points and the totals in one transaction. On SQLException it logs and ends
	 * without setTransactionSuccessful, so the whole batch rolls back. Distance comes from the
	 * last point's running distance, not from summing here.
	 */
	public void saveLocations(List pathList) {
		try{
			database.beginTransaction();
			for(Iterator it= pathList.iterator(); it.hasNext();){
				ExtendedGeoPoint point=(ExtendedGeoPoint) it.next();
					ContentValues values = new ContentValues();
					values.put("PathId", pathId);
					values.put("Latitude",point.getLatitudeE6()/1E6);
					values.put("Longitude",point.getLongitudeE6()/1E6);
					values.put("Time", point.getTime());
					database.insert("Location", null, values);
				
			}
			
			if (! pathList.isEmpty()){
				
				String where = "Id=" + pathId;
				ContentValues updateValues = new ContentValues();
				updateValues.put("TotalDuration", 
						((ExtendedGeoPoint)pathList.get(pathList.size()-1)).getTime() 
						- ((ExtendedGeoPoint)pathList.get(0)).getTime());
				updateValues.put("TotalDistance", ((ExtendedGeoPoint) pathList.get(pathList.size()-1)).getDistance());
				updateValues.put("HasDepartureDestinationSet", 1);
	            ExtendedGeoPoint destination = (ExtendedGeoPoint)pathList.get(0);
				updateValues.put("Departure_lat", destination.getLatitudeE6()/1E6);
				updateValues.put("Departure_lon", destination.getLongitudeE6()/1E6);
				destination = (ExtendedGeoPoint)pathList.get(pathList.size()-1);
				updateValues.put("Destination_lat", destination.getLatitudeE6()/1E6);
				updateValues.put("Destination_lon", destination.getLongitudeE6()/1E6);
				database.update("Path", updateValues, where, null);
				
				
			}
			
			database.setTransactionSuccessful();
		}catch(SQLException e){
			Log.e("NewPath",e.toString());
		}
		finally{
			database.endTransaction();
		}
		
	}
	
	/**
	 * Requires at least one addLocation call, since it reads lastLocation. Each time becomes
	 * lastTime minus time: with a last time of 1000, times 200, 600, 1000 become 800, 400, 0. The
	 * cursor is moved so the statement actually runs.
	 */
	public void updateTimes() {
		String sqlQuery="UPDATE " + "Location" + " SET " + "Time" + "=" +
			lastLocation.getTime() + "-"+	"Time"
			 + " WHERE " + "PathId" + "=" + pathId;
		Cursor cursor = database.rawQuery(sqlQuery, null);
		cursor.moveToFirst();
		cursor.close();
	}
	
	public long getPathId() {
		return pathId;
	}
	
	public long getPathMgrId() {
		return pathMgrId;
	}

	/**
	 * Removes this path's locations and row. If no other Path row still references the same
	 * manager, the manager row is removed too.
	 */
	public void deleteRecording() {
		database.delete("Location", "pathId" + " = ?",
				new String[] { String.valueOf(pathId) });
		database.delete("Path", "Id" + " = ?",
				new String[] { String.valueOf(pathId) });
		Cursor cursor=database.query("Path", 
									 new String[] {"Id"}, 
									 "PathMgrId" + " LIKE \""
									 + pathMgrId + "\"", 
									 null, 
									 null, 
									 null, 
									 null);
		if ( ! cursor.moveToFirst() ){
			//There is no path anymore, delete the PathMgr too.
			database.delete("PathMgr", "Id" + " = ?", 
					new String[] {String.valueOf(pathMgrId)});
		}
		cursor.close();
	}

	/**
	 * True until the first addLocation; saveLocations does not change it.
	 */
	public boolean isNew() {
		return !recorded;
	}

	public void deleteLocations() {
		database.delete("Location", "pathId" + " = ?",
				new String[] { String.valueOf(pathId) });
	}

	/**
	 * Writes nothing until addLocation has set both startLocation and lastLocation.
	 */
	public void updateEndpoints() {
		if(startLocation != null && lastLocation != null) {
			ContentValues values = new ContentValues();
			values.put("HasDepartureDestinationSet", 1);
			values.put("Departure_lat", startLocation.getLatitude());
			values.put("Departure_lon", startLocation.getLongitude());
			values.put("Destination_lat", lastLocation.getLatitude());
			values.put("Destination_lon", lastLocation.getLongitude());
			String where = "Id=" + pathId;
			database.update("Path", values, where, null);
		}
	}

	public TransportMode getMode() {
		return mode;
	}
}
