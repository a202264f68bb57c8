/*
 * Steps through a path's time-stamped points during navigation. Points come from the Location
 * table, from a locked path's note parsed as a Route, or from a Route passed in directly. In every
 * case each point carries time and running distance measured from the first point. The current
 * point and the iterator are primed in the constructor. snapToPath can trim and re-base the list
 * once, and advanceTo then only moves forward.
 */
package com.syranix.free.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.directions.Route;
import com.syranix.free.util.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * started limits snapToPath to one effective call; points, iterator and current must stay in step,
 * because snapToPath replaces all three.
 */
public class PathNavigator {
	private boolean started = false;
	private List points;
	private boolean reversed = false;
	private final Long pathId;
	private ExtendedGeoPoint current;
	private Iterator iterator;
	private final boolean trafficShown;
	private final Long departureTime;
	private String name;
	private String sourceName;
	
	
	/**
	 * Loads the Path row first: a locked path takes its points from the note, any other path from
	 * the Location table. Missing paths still load points, but get no traffic flag and a null
	 * departure time.
	 */
	public PathNavigator(SQLiteDatabase database, long pathId, boolean reversed) {
		this.reversed = reversed;
		this.pathId = pathId;
		this.name = null;
		this.sourceName = null;
		PathDao dao=new PathDao(database);
		Path path=dao.getPath(pathId);
		if(path != null && path.isLocked()){
			Route route=new Route(path.getNote(),null);
			points=route.getStepPoints();
			if(reversed && !points.isEmpty()){
				// The route is stored in travel order: walk it from its end, with time and distance
				// counted from there.
				Collections.reverse(points);
				// After reversal, index 0 is the former last point. Each value is subtracted from
				// that point's, so times 0, 30, 90 become 90, 30, 0, then 0, 60, 90.
				ExtendedGeoPoint end=(ExtendedGeoPoint)points.get(0);
				long endTime=end.getTime();
				float endDistance=end.getDistance();
				for (Iterator it=points.iterator(); it.hasNext();){
					ExtendedGeoPoint point=(ExtendedGeoPoint)it.next();
					point.setTime(endTime-point.getTime());
					point.setDistance(endDistance-point.getDistance());
				}
			}
		}
		else 	
		points = loadPoints(database, pathId);
		if(path!=null){
			trafficShown=path.isTrafficShown();
			departureTime=path.getDepartureTime();
		}
		else {
			trafficShown=false;
			departureTime=null;
		}
		// current starts at the first point, so a fresh navigator already points at the start
		// without calling advanceTo.
		if(!points.isEmpty()) {
			iterator = points.iterator();
			current = (ExtendedGeoPoint)iterator.next(); 
		}
		else {
			iterator = null;
			current = null;
		}
	}


	

	/**
	 * Navigates a route passed in directly, with no stored path: no id, traffic off, no departure
	 * time, and the route's start address as sourceName.
	 */
	public PathNavigator(Route route, String name)
	{
		reversed = false;
		trafficShown = false;
		pathId=null;
		this.name = name;
		sourceName = route.getStartAddress();
		points=route.getStepPoints();
		departureTime=null;
		
		
		
		if(!points.isEmpty()) {
			iterator = points.iterator();
			current = (ExtendedGeoPoint)iterator.next(); 
		}
		else {
			iterator = null;
			current = null;
		}

	}
	
	
	/**
	 * Linear scan for the closest point. It returns null when the list is empty or when the
	 * closest distance is 1000 or more in DisplayUtils units.
	 */
	private Integer nearestIndex(GeoPoint location){
		float min=Float.MAX_VALUE;
		Integer index=null;
		for (int i=0;i<points.size();i++){
			float distance=DisplayUtils.distanceBetweenPoints(location,(GeoPoint) points.get(i));
			if (distance<min){
				min=distance;
				index=i;
			}
		}
		if( min<1000){
			return index;
		}
		else{
			return null;
		}
	}
	
	/**
	 * Sorting by Time descending when reversed lets the loop below re-base times from the latest
	 * point.
	 */
	private List loadPoints(SQLiteDatabase database,long pathId){
		String orderBy;
		if(reversed){
			orderBy = "Time" + " " + "DESC";
		}
		else{
			orderBy ="Time" + " " + "ASC";
		}
		Cursor cursor = database.query("Location", new String[] {
																					 "Latitude",
																					 "Longitude",
																					 "Time"
																					  
		}, "PathId" + " LIKE \"" + pathId + "\"", null, null, null, orderBy);
		List pathList= new ArrayList();
		if(cursor.moveToFirst()) {
			do {
				// Coordinates are read as floats and then scaled to microdegrees with a truncating
				// cast.
				GeoPoint point = new GeoPoint( (int)(cursor.getFloat(0) * 1E6),(int)(cursor.getFloat(1) * 1E6));
				pathList.add(new ExtendedGeoPoint(0, cursor.getLong(2), point));
			}
			while(cursor.moveToNext());
		}
		cursor.close();
		if (!pathList.isEmpty()){
			float distance=0;
			ExtendedGeoPoint lastPoint=(ExtendedGeoPoint) pathList.get(0);
			ExtendedGeoPoint currentPoint=null;
			long startTime;
			startTime=lastPoint.getTime();
			// Distance accumulates point to point from index 1, so index 0 keeps 0 and each later
			// point holds the total so far.
			for (int i=1;i<pathList.size();i++){
				currentPoint=((ExtendedGeoPoint)pathList.get(i));
				distance+=DisplayUtils.distanceBetweenPoints(lastPoint, currentPoint);
				currentPoint.setDistance(distance);
				if (reversed){
					
					// In descending order startTime is the latest time, so times 100, 60, 20
					// become 0, 40, 80; index 0 is set separately below.
					currentPoint.setTime(startTime - currentPoint.getTime());
				}
				lastPoint=currentPoint;
				
			}
			if (reversed){
				// First point at time 0;
				
				((ExtendedGeoPoint) pathList.get(0)).setTime(0);
			}
		}
		return pathList;
	}
	
	/**
	 * Moves forward until the current point's time reaches time or the list ends. It never moves
	 * back, and it does nothing when there are no points.
	 */
	public void advanceTo(long time) {
		if(iterator != null) {
			while(iterator.hasNext() && current.getTime() < time) {
				current = (ExtendedGeoPoint)iterator.next();
			}
		}
	}
	

	public void snapToPath(Location location){
		
		// Runs only on the first call with a non-empty list; later calls change nothing.
		if (!started && !points.isEmpty())	{
			GeoPoint point=DisplayUtils.toGeoPoint(location);
			Integer nearestIndex=nearestIndex(point);
			if (nearestIndex!=null && (nearestIndex.intValue()<points.size())){
				GeoPoint nearestPoint=((GeoPoint)points.get(nearestIndex.intValue()));
				// Trims only when the nearest point lies within 500; between 500 and 1000 the list
				// stays whole.
				if (DisplayUtils.distanceBetweenPoints(point,nearestPoint)<500){
					
					// Copies the tail from the nearest point, then shifts times and distances so
					// the new first point reads 0. For example, distances 0, 120, 300 trimmed at
					// index 1 become 0, 180.
					points=new ArrayList (points.subList(nearestIndex.intValue(), points.size()));
					long length=((ExtendedGeoPoint)points.get(0)).getTime();
					float distanceOffset=((ExtendedGeoPoint)points.get(0)).getDistance();
					ExtendedGeoPoint currentPoint=null;
					for (Iterator it=points.iterator(); it.hasNext();){
						currentPoint= (ExtendedGeoPoint)it.next();
						currentPoint.setDistance(currentPoint.getDistance()-distanceOffset);
						currentPoint.setTime(currentPoint.getTime()-length);
					}
					
				}
				
			}
			// The iterator restarts at the first point whether or not trimming happened,
			// discarding any earlier advanceTo.
			iterator = points.iterator();
			current = (ExtendedGeoPoint)iterator.next(); 
			started= true;
		}
	}

	public boolean isTrafficShown(){
		return trafficShown;
	}
	
	public ExtendedGeoPoint getCurrent() {
		return current;
	}

	public float getCurrentDistance() {
		float distance = 0;
		if(current != null) {
			distance = current.getDistance();
		}
		return distance;
	} 
	public ExtendedGeoPoint getLastPoint(){
		if(!points.isEmpty()) return (ExtendedGeoPoint)points.get(points.size()-1);
		else return null;
	}
	/**
	 * Expects at least one point; the absolute difference holds for both the forward and the
	 * re-based reversed lists.
	 */
	public long getDuration() {
		return Math.abs(((ExtendedGeoPoint)points.get(points.size()-1)).getTime()-((ExtendedGeoPoint)points.get(0)).getTime());
	}

	public List getPoints() {
		return points;
	}

	/**
	 * Truncates to a whole number after taking the gap between the last and first running
	 * distances.
	 */
	public long getDistance() {
		
		if(points.isEmpty()) return 0;
		else{
			return (long) Math.abs((((ExtendedGeoPoint)points.get(points.size()-1)).getDistance()-((ExtendedGeoPoint)points.get(0)).getDistance()));
		}
	}

	public boolean isReversed() {
		return reversed;
	}

	public Long getDepartureTime() {
		return departureTime;
	}

	public Long getPathId() {
		return pathId;
	}

	public String getName() {
		return name;
	}




	public String getSourceName() {
		return sourceName;
	}


	public GeoPoint getFirstPoint() {
		GeoPoint point=null;
		if(!points.isEmpty()){
			point=(GeoPoint)points.get(0);
		}
		return point;
	}

}
