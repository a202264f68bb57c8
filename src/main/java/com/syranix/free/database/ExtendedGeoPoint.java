/*
 * A point in microdegrees that also carries a time and a distance, and can be passed through an
 * Android Parcel or written as JSON. PathNavigator and PathRecorder treat time and distance as
 * running values measured from the start of a path. Parcelling uses a fixed field order that the
 * Parcel constructor, readFromParcel and writeToParcel all share.
 */
package com.syranix.free.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.syranix.free.util.GeoPoint;
import com.syranix.free.util.json.writer.NestedWriter;
import com.syranix.free.util.json.writer.ObjectWriter;

public class ExtendedGeoPoint extends GeoPoint implements Parcelable{

	/**
	 * Android looks up this static field by name to rebuild instances; the creator delegates to
	 * readFromParcel.
	 */
	public static final Parcelable.Creator CREATOR = new ExtendedGeoPointCreator();
	private long time;
	private float distance;
	
	public ExtendedGeoPoint(float distance, long time,int latitudeE6, int longitudeE6) {
		super(latitudeE6, longitudeE6);
		this.time=time;
		this.distance=distance;
	}

	public ExtendedGeoPoint(float distance, long time,GeoPoint point) {
		super(point.getLatitudeE6(), point.getLongitudeE6());
		this.time=time;
		this.distance=distance;
	}


	public void setDistance(float distance) {
		this.distance = distance;
	}
	
	public void setTime(long time) {
		this.time = time;
	}
	
	public long getTime() {
		return time;
	}
	
	public float getDistance() {
		return distance;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Shows degrees rather than microdegrees, for example 48856613 / 1E6 prints 48.856613.
	 */
	public String toString(){
		StringBuilder builder = new StringBuilder("[");
		builder.append("lat:");
		builder.append(this.getLatitudeE6()/1E6);
		builder.append(",");
		builder.append("lon:");
		builder.append(this.getLongitudeE6()/1E6);
		builder.append("]");
		return builder.toString();
	}
	
	/**
	 * Reads latitude, longitude, time and distance in the order writeToParcel wrote them; changing
	 * one side alone misreads every later field.
	 */
	public ExtendedGeoPoint(Parcel in)
	{
		super(in.readInt(), in.readInt());
		this.time=in.readLong();
		this.distance=in.readFloat();
		
	}
	
	/**
	 * Same field order as the Parcel constructor, with the values passed into the four-argument
	 * constructor.
	 */
	public static ExtendedGeoPoint readFromParcel(Parcel in ) 
	{ 
		int lat = in.readInt();
		int lon = in.readInt();
		long date = in.readLong();
		float distance = in.readFloat();
		
		return new ExtendedGeoPoint(distance,date,lat,lon);

	}


	
	
	/**
	 * Writes the raw microdegree integers under "lat" and "lon", unlike toString, which divides
	 * them into degrees.
	 */
	@Override
	public ObjectWriter toJsonWrapper(NestedWriter ownerWriter, String fieldName) {
		ObjectWriter wrapper = ownerWriter.putObject(fieldName);
		wrapper.putValue("lat", this.getLatitudeE6());
		wrapper.putValue("lon", this.getLongitudeE6());
		wrapper.putValue("Date", this.time);
		wrapper.putValue("Distance", this.distance);
		return wrapper;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.getLatitudeE6());
		dest.writeInt(this.getLongitudeE6());
		dest.writeLong(this.time);
		dest.writeFloat(this.distance);
		
	}
	
}
