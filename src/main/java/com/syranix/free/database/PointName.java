/*
 * A named, described location that can pass through a Parcel. It writes name and description as
 * strings, followed by the GeoPoint's own parcel data, and reads them back in the same order.
 */
package com.syranix.free.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.syranix.free.util.GeoPoint;

public class PointName implements Parcelable {

	private final String name;
	private final String description;
	
	private final GeoPoint location;
	
	public PointName(GeoPoint location, String txt, String description ) {
		this.location = location;
		this.name = txt;
		this.description = description;
	}
	
	public static final Parcelable.Creator CREATOR = new PointNameCreator();
	
	public GeoPoint getLocation() {
		return location;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return description;
	}
	
	/**
	 * The read order must match writeToParcel: name, description, then the GeoPoint's own fields.
	 */
	public PointName(Parcel in){
		name=in.readString();
		description=in.readString();
		location= new GeoPoint(in);
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return name;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(description);
		location.writeToParcel(dest, flags);
	
	}

}
