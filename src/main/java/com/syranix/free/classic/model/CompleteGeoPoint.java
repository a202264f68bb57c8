/*
 * Extends ExtendedGeoPoint with an Android Address. It carries the address through the base
 * class's JSON and Parcel forms by letting the base write its fields first and then adding the
 * address after them.
 */
package com.syranix.free.classic.model;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.util.GeoPoint;
import com.syranix.free.util.address.AddressSerializer;
import com.syranix.free.util.json.reader.ObjectReader;
import com.syranix.free.util.json.writer.NestedWriter;
import com.syranix.free.util.json.writer.ObjectWriter;

/**
 * Pojo Class to handle GeoPoints together with their address
 */
public class CompleteGeoPoint extends ExtendedGeoPoint implements Parcelable {

	private Address address;
	public static final Parcelable.Creator CREATOR = new CompleteGeoPointCreator();
	
	public CompleteGeoPoint(float distance,long dateInMillis,int lat,int lon,Address address){
		super(distance,dateInMillis,lat,lon);
		this.address=address;
	}
	public CompleteGeoPoint(float distance, long dateInMillis,GeoPoint point ,Address address) {
		super(distance, dateInMillis , point);
		this.address = address;
		
	}
	/**
	 * The base fields are read first and the address last, matching writeToParcel, which writes
	 * the superclass fields before the address.
	 */
	public CompleteGeoPoint(Parcel source) {
		super(source);
		address = Address.CREATOR.createFromParcel(source);
			
		
	}
	

	public static CompleteGeoPoint parseCompleteGeoPoint(ObjectReader objectReader,String fieldName){
		ObjectReader currentObjReader = objectReader.getObject(fieldName);
		if(currentObjReader==null){
			return null;
		}
		int lat = currentObjReader.getInteger("lat");
		int lon = currentObjReader.getInteger("lon");
		long date= currentObjReader.getLong("Date");
		// Distance is read with getLong and then cast, so the stored float holds a whole value.
		float distance = (float)currentObjReader.getLong("Distance");
		Address address = AddressSerializer.parseAddress(currentObjReader, "Address");
		CompleteGeoPoint point = new CompleteGeoPoint(distance, date, lat, lon, address);

		
		
		return point;
	}
	
	public Address getAddress() {
		return address;
	}
	
	@Override
	public ObjectWriter toJsonWrapper(NestedWriter parentWriter,String contextName){
		// The address is written under the key Address inside the same object the base class
		// created for contextName. This is why parseCompleteGeoPoint finds it next to the base
		// fields rather than in a separate object.
		ObjectWriter currentWriter = super.toJsonWrapper(parentWriter, contextName);
		AddressSerializer.writeAddress(address, currentWriter, "Address");
		return currentWriter;
	}
	

	public void setAddress(Address address) {
		this.address = address;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		address.writeToParcel(dest, flags);
		
	}
	
	
	
}
