/*
 * A stored path's metadata: endpoint names and coordinates in degrees, timing, display settings
 * and state flags. Several setters take an int and treat any positive value as true, matching
 * integer columns. Only some fields go through the Parcel: times, mode index, selected, smoothing,
 * max distance, ratio, radius, traffic flag, path type and width. Names, coordinates, note,
 * complete, tracking, muted and locked are not written, so after a round trip they hold Java
 * defaults. getStartLocation and getEndLocation turn the degree coordinates into microdegree
 * points.
 */
package com.syranix.free.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.syranix.free.classic.model.ExtendedLocation;
import com.syranix.free.util.GeoPoint;

public class Path implements Parcelable{
	
	/**
	 * Android finds this creator by field name; it calls the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new PathCreator();
	private String startName;
	private String endName;
	private double startLat;
	private double startLon;
	private double endLat;
	private double endLon;
	private boolean selected=false;
	private boolean trafficShown=false;
	private int modeIndex=0;
	private long startTime;
	private long endTime;
	private long departureTime;
	private long arrivalTime;
	private long duration;
	/**
	 * These defaults apply only to objects built with the no-argument constructor; the Parcel
	 * constructor overwrites them from the stream.
	 */
	private double smoothing = 0.1;
	private double maxDistance = 400;
	private double ratio = 0.75;
	private double radius = 2000;
	private boolean complete;
	private boolean tracking = false;
	private boolean muted=false;
	private int pathType = 1;
	private int width = 4;
	private String note;
	private boolean locked = false;
	
	/**
	 * Only this constructor starts note as an empty string; the Parcel constructor leaves it null.
	 */
	public Path(){
		note="";
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes; any added field must go at the same
	 * position in both methods.
	 */
	public Path(Parcel in){
		this.duration=in.readLong();
		this.departureTime=in.readLong();
		this.arrivalTime=in.readLong();
		this.startTime=in.readLong();
		this.endTime=in.readLong();
		this.modeIndex=in.readInt();
		// selected travels as a one-element boolean array, so the reader must supply an array of
		// length 1.
		boolean[] temp = new boolean[1];
		in.readBooleanArray(temp);
		this.selected=temp[0];
		this.smoothing=in.readDouble();
		this.maxDistance=in.readDouble();
		this.ratio=in.readDouble();
		this.radius=in.readDouble();
		// The traffic flag travels as an int, 1 or 0, and any positive value reads back as true.
		int trafficShowedInt=in.readInt();
		if(trafficShowedInt>0) trafficShown=true;
		else trafficShown=false;
		this.pathType=in.readInt();
		this.width=in.readInt();
	}
	
	public String getStartName() {
		return startName;
	}

	public void setStartLat(double startLat) {
		this.startLat = startLat;
	}

	/**
	 * Any positive value means true, so 0 and negatives both clear tracking.
	 */
	public void setTracking(int tracking) {
		if(tracking>0) this.tracking = true;
		else this.tracking=false;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setStartName(String startName) {
		this.startName = startName;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public String getEndName() {
		return endName;
	}

	public void setStartLon(double startLon) {
		this.startLon = startLon;
	}

	/**
	 * Same int-to-boolean rule: 1 shows traffic, 0 or less hides it.
	 */
	public void setTrafficShown(int showedInt) {
		if(showedInt>0) this.trafficShown = true;
		else this.trafficShown = false;
	} 

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setEndName(String endName) {
		this.endName = endName;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setEndLat(double endLat) {
		this.endLat = endLat;
	}


	public void setModeIndex(int modeIndex) {
		this.modeIndex = modeIndex;
	}

	public void setDepartureTime(long departureTime) {
		this.departureTime = departureTime;
	}

	public void setNote(String note) {
		
		this.note = note;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setEndLon(double endLon) {
		this.endLon = endLon;
	}

	public void setPathType(int pathType) {
		this.pathType = pathType;
	}

	public void setArrivalTime(long arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public boolean isTracking() {
		return tracking;
	}

	@Override
	public int describeContents() {
		
		return 0;
	}

	public String getNote() {
		return note;
	}

	public void setSmoothing(double smoothing) {
		this.smoothing = smoothing;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setMaxDistance(double maxDistance) {
		this.maxDistance = maxDistance;
	}

	/**
	 * Positive means muted; 0 or less means not muted.
	 */
	public void setMuted(int muted) {
		this.muted = ((muted>0) ? true : false);
	}

	public boolean isLocked() {
		return locked;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	/**
	 * Positive means locked; PathNavigator then reads the path's points from the note instead of
	 * the Location table.
	 */
	public void setLocked(int locked) {
		this.locked = ((locked>0) ? true : false );
	}

	public boolean isTrafficShown() {
		return trafficShown;
	}

	public long getDuration() {
		return duration;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public long getDepartureTime() {
		return departureTime;
	}

	public long getArrivalTime() {
		return arrivalTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public boolean isSelected() {
		return selected;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.duration);
		dest.writeLong(this.departureTime);
		dest.writeLong(this.arrivalTime);
		dest.writeLong(this.startTime);
		dest.writeLong(this.endTime);
		dest.writeInt(this.modeIndex);
		// Written as an array to match readBooleanArray in the Parcel constructor.
		dest.writeBooleanArray(new boolean[] {this.selected});
		dest.writeDouble(this.smoothing);
		dest.writeDouble(this.maxDistance);
		dest.writeDouble(this.ratio);
		dest.writeDouble(this.radius);
		// Encoded as 1 or 0 so the reader's ">0" test restores the flag.
		if(trafficShown) dest.writeInt(1);
		else dest.writeInt(0);
		dest.writeInt(this.pathType);
		dest.writeInt(this.width);
	}

	/**
	 * Degrees become microdegrees by multiplying by 1E6 and casting, which truncates toward zero:
	 * 48.8566139 gives 48856613.
	 */
	public ExtendedLocation getStartLocation() {
		return new ExtendedLocation (this.startName, new GeoPoint((int)(startLat*1E6),(int)(startLon*1E6)));
	}
	
	/**
	 * Same truncating conversion as getStartLocation, applied to the end coordinates.
	 */
	public ExtendedLocation getEndLocation() {
		return new ExtendedLocation (this.endName, new GeoPoint((int)(endLat*1E6),(int)(endLon*1E6)));
	}
	
}
