/*
 * Holds a named location with its GeoPoint and converts it among three forms. These are org.json
 * objects (through the JSONObject constructor and toJson), the project's reader and writer
 * (through parseExtendedLocation and serialize), and an Android Parcel. Both JSON paths use the
 * keys Location and GeoPoint for the name and the point.
 */
package com.syranix.free.classic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.syranix.free.util.GeoPoint;
import com.syranix.free.util.JsonUtils;
import com.syranix.free.util.json.reader.ObjectReader;
import com.syranix.free.util.json.writer.NestedWriter;
import com.syranix.free.util.json.writer.ObjectWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * pojo Class to handle Departure and destination ..
 */
public class ExtendedLocation implements Parcelable{
	
	/**
	 * Package-private, so other classes in this package can read name and point directly.
	 */
	String name;
	GeoPoint point;
	public static final Parcelable.Creator CREATOR = new ExtendedLocationCreator();
	
	/**
	 * Complete constructor
	 */
	public ExtendedLocation(String name, GeoPoint point) {
		this.name = name;
		this.point = point;
	}
	/**
	 * Builds a location from its JSON form
	 */
	public ExtendedLocation(JSONObject root ) {
		name = JsonUtils.optString(root,"Location");
		point = GeoPoint.fromNestedJson(root, "GeoPoint");

		
	}
	public static ExtendedLocation parseExtendedLocation(ObjectReader objectReader,String contextName){
		// Returns null when contextName is absent, unlike the JSONObject constructor, which always
		// builds an object.
		ObjectReader currentObjReader = objectReader.getObject(contextName);
		if(currentObjReader==null){
			return null;
		}
		String name = currentObjReader.getString("Location");
		GeoPoint point = GeoPoint.fromJsonReader(currentObjReader, "GeoPoint");
		return new ExtendedLocation(name, point);
		
	}
	
	public ObjectWriter serialize(NestedWriter parentWriter,String contextKey){
		ObjectWriter currentWriter = parentWriter.putObject(contextKey);
		currentWriter.putValue("Location", name);
		currentWriter.putValue("GeoPoint",point.toJsonWrapper(currentWriter, "GeoPoint"));
		return currentWriter;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}	
	
	public void setPoint(GeoPoint point) {
		this.point = point;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public GeoPoint getPoint(){
		return point;
	}
	public JSONObject toJson() throws JSONException{
		JSONObject root = new JSONObject();
		root.put("Location", name);
		root.put("GeoPoint", point.toJson());
		return root;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Reads the name before the point, the same order writeToParcel writes them.
	 */
	public ExtendedLocation(Parcel p) {
		name=p.readString();
		point = new GeoPoint(p);
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		point.writeToParcel(dest, flags);
		
	}
	
}
