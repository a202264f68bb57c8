/*
 * Holds a route's base id, distance, compact format, and a map from pedestrian user id to that
 * pedestrian's waypoints. The map is a TreeMap, so every walk over it goes in ascending user-id
 * order: JSON output, Parcel output, getAllWayPoints and getWayPointCount. In JSON the map becomes
 * the WayPointsMap array of objects with UserId and WayPoints; it is also carried as an Android
 * Parcel.
 */
package com.syranix.free.classic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.syranix.free.util.json.reader.ArrayReader;
import com.syranix.free.util.json.reader.ObjectReader;
import com.syranix.free.util.json.writer.ArrayWriter;
import com.syranix.free.util.json.writer.NestedWriter;
import com.syranix.free.util.json.writer.ObjectWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Pojo Classe to handle PathData 
 * A set of informations about the way of the route
 * 
 */
public class PathData implements Parcelable {

	private Long baseId;
	private float distance;
	private String compactFormat;
	private TreeMap<Long,PedestrianData> pedestrianPaths;
	
	public static final Parcelable.Creator CREATOR = new PathDataCreator();
	
	
	/**
	 * Unserialize Constructor
	 */
	public PathData(Parcel p) {
		baseId = p.readLong();
		distance = p.readFloat();
		compactFormat = p.readString();
		pedestrianPaths = new TreeMap<Long,PedestrianData>();
		// The entry count comes first, then each key followed by its PedestrianData, matching
		// writeToParcel. Entries arrive in key order, so the rebuilt TreeMap matches the one
		// written.
		int n = p.readInt();
		long key;
		PedestrianData pedestrian;
		for(int i=0 ; i<n;i++){
			key = p.readLong();
			pedestrian = new PedestrianData(p);
			pedestrianPaths.put(key, pedestrian);
		}
		
	}

	
	/**
	 * Complete Constructor
	 */
	public PathData(Long baseId , float distance , String compactFormat , TreeMap<Long,PedestrianData> pedestrianPaths){
		this.baseId=baseId;
		this.distance=distance;
		this.compactFormat=compactFormat;
		this.pedestrianPaths=pedestrianPaths;
	}
	
	public static PathData parsePathData(ObjectReader objectReader,String contextKey){
		ObjectReader currentObjReader = objectReader.getObject(contextKey);
		if(currentObjReader==null)
			return null;
		
		Long baseId = currentObjReader.getLong("PathDataBaseId");
		float distance = currentObjReader.getFloat("DistancePathWithoutCoTravelers");
		String compactFormat = currentObjReader.getString("PathCompactFormat");
		TreeMap<Long,PedestrianData> pedestrianPaths =new TreeMap<Long,PedestrianData>();
			ArrayReader arrReader = currentObjReader.getArray("WayPointsMap");
		// A missing WayPointsMap leaves the map empty rather than null. A UserId repeated in the
		// array keeps only its last entry, because put replaces the earlier value.
		if(arrReader!=null){
			for(int i = 0 ; i<arrReader.length() ; i++){
				ObjectReader objReader = arrReader.getObject(i);
				pedestrianPaths.put(objReader.getLong("UserId") , PedestrianData.parse(objReader, "WayPoints"));
			}
		}
		return new PathData(baseId, distance, compactFormat, pedestrianPaths);
	}
	
	public ObjectWriter serialize(NestedWriter parentWriter,String contextKey,FlagHolder isOtherDistantUser){
		ObjectWriter currentWriter = parentWriter.putObject(contextKey);
		currentWriter.putValue("PathDataBaseId", baseId);
		currentWriter.putValue("DistancePathWithoutCoTravelers", distance);
		currentWriter.putValue("PathCompactFormat", compactFormat);
		ArrayWriter wayPointMapArray = currentWriter.putArray("WayPointsMap");
		int i=0;
		ObjectWriter wayPointObj;
		for(Map.Entry<Long,PedestrianData> entry : pedestrianPaths.entrySet()){
			wayPointObj = wayPointMapArray.putObject(i);
			wayPointObj.putValue("UserId",entry.getKey());
			wayPointObj.putValue("WayPoints", entry.getValue().serialize(wayPointObj, "WayPoints"));
			wayPointMapArray.putValue(i, wayPointObj);
			i++;
		}
		currentWriter.putValue("WayPointsMap", wayPointMapArray);
		return currentWriter;
	}
	
	
	/**
	 * Concatenates each pedestrian's points in ascending user-id order; for example, keys 3 and 9
	 * give the points of 3 followed by those of 9.
	 */
	public List getAllWayPoints(){
		List wayPoints =new ArrayList<>();
		
		for(PedestrianData pedestrianData : pedestrianPaths.values()){
			wayPoints.addAll(pedestrianData.getPoints());
		}
		return wayPoints;
	}
	
	public List getWayPoints(Long pedestrianUserId){
		// The id must be present as a key, since the points are read straight off the map entry.
		return pedestrianPaths.get(pedestrianUserId).getPoints();
	}
	
	public void setCompactFormat(String compactFormat) {
		this.compactFormat = compactFormat;
	}
	
	public PedestrianData getPedestrianData(Long pedestrianId){
		return pedestrianPaths.get(pedestrianId);
	}
	
	public boolean hasCompactFormat(){
		return compactFormat!=null;
	}
	
	public String getCompactFormat() {
		return compactFormat;
	}
	
	/**
	 * Moves the path stored under the default key -1 to the given user id
	 */
	public void rekeyDefaultPedestrian(Long userId){
		// If userId already has a path, the default one replaces it. For example, keys {-1, 7}
		// with userId 7 end as {7}, holding the former -1 path. With no -1 entry, nothing changes.
		PedestrianData defaultOne = pedestrianPaths.get(-1L);
		if(defaultOne!=null){
			pedestrianPaths.remove(-1L);
			pedestrianPaths.put(userId, defaultOne);
		}
	}
	
	public float getDistance() {
		return distance;
	}
	
	public void setBaseId(Long baseId) {
		this.baseId = baseId;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	
	public int getWayPointCount(){
		int count=0;
		for(PedestrianData data: pedestrianPaths.values()){
			// Sums each pedestrian's passenger count, not the size of its point list.
			count+=data.getPassengersNbr();
		}
		return count;
	}
	
	public Long getBaseId() {
		return baseId;
	}
	 public Map getPedestrianPaths() {
		return pedestrianPaths;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(baseId);
		dest.writeFloat(distance);
		dest.writeString(compactFormat);
		// The size goes first so the Parcel constructor knows how many key and value pairs to
		// read.
		dest.writeInt(pedestrianPaths.size());
		for(Map.Entry<Long, PedestrianData> entry : pedestrianPaths.entrySet()){
			dest.writeLong(entry.getKey());
			entry.getValue().writeToParcel(dest, flags);
		}
		
	}

}
