/*
 * Holds a post id, a passenger count, a route, a list of geo points and an optional travel feature
 * id. The parse overloads build it from JSON, serialize writes the same keys back, and the Parcel
 * constructor and writeToParcel carry it between Android components. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them. The points list is positional: index
 * 0 is the pick-up point and index 1 is the drop-off point.
 */
package com.syranix.free.classic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.syranix.free.util.json.reader.ObjectReader;
import com.syranix.free.util.json.reader.impl.JsonObjectReader;
import com.syranix.free.util.json.writer.NestedWriter;
import com.syranix.free.util.json.writer.ObjectWriter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PedestrianData implements Parcelable
{
	private Long postId;
	private int passengersNbr;
	private SimpleRoute route;
	private List points;
	private Long travelFeatureId;
	
	//Envoi
	public PedestrianData(Long postId, int passengersNbr, SimpleRoute route, List points, Long travelFeatureId) {
		this.postId = postId;
		this.passengersNbr = passengersNbr;
		this.route = route;
		this.points = points;
		this.setTravelFeatureId(travelFeatureId);
	}
	
	// Parcelable
	public PedestrianData(Parcel in) {
		this.postId = in.readLong();
		// -1 is the marker writeToParcel uses for a null id, so an id that really is -1 also reads
		// back as null.
		if (this.postId == -1) {
			this.postId = null;
		}
		this.passengersNbr = in.readInt();
		// Nested objects are read inline in the order writeToParcel wrote them: the route, then
		// the point count, then each point.
		this.route = new SimpleRoute(in);
		this.points = new ArrayList<CompleteGeoPoint>();
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			points.add(new CompleteGeoPoint(in));
		}
		this.travelFeatureId = in.readLong();
		if (this.travelFeatureId == -1) {
			this.travelFeatureId = null;
		}
	}

	/**
	 * Returns null for a null reader. The list it builds always has exactly two entries, pick-up
	 * then drop-off, and serialize and getDistance rely on that order.
	 */
	public static PedestrianData parse(ObjectReader jsonReader) {
		if (jsonReader == null) {
			return null;
		}
		
		Long postId = jsonReader.getLong("PedestrianPostId");
		
		int passengersNbr = jsonReader.getInteger("PassengersNbr");
		
		SimpleRoute route = SimpleRoute.parse(jsonReader, "SimpleRoute");
		
		CompleteGeoPoint pickUp = CompleteGeoPoint.parseCompleteGeoPoint(jsonReader, "PickUpLocation");
		
		CompleteGeoPoint dropOff = CompleteGeoPoint.parseCompleteGeoPoint(jsonReader, "DropOffLocation");
		
		List points = new ArrayList<CompleteGeoPoint>();
		points.add(pickUp);
		points.add(dropOff);
		
		Long travelFeatureId = jsonReader.getLong("TravelFeatureId");
		
		return new PedestrianData(postId, passengersNbr, route, points, travelFeatureId);
	}
	
	/**
	 * Delegates to the reader overload, so a null result from getObject yields null instead of an
	 * instance.
	 */
	public static PedestrianData parse(ObjectReader jsonReader, String field) {
		return parse(jsonReader.getObject(field));
	}

	public static PedestrianData parse(JSONObject jsonData) {
		return parse(new JsonObjectReader(jsonData));
	}

	public static PedestrianData parse(JSONObject jsonData, String field) {
		return parse(new JsonObjectReader(jsonData), field);
	}

	public SimpleRoute getRoute() {
		return route;
	}

	public ObjectWriter serialize(NestedWriter writer, String field) {
		ObjectWriter jsonData = writer.putObject(field);
		
		jsonData.putValue("PedestrianPostId", this.postId);
		
		jsonData.putValue("PassengersNbr", this.passengersNbr);
		
		jsonData.putValue("SimpleRoute", this.route.serialize(jsonData, "SimpleRoute"));
		
		// Indices 0 and 1 follow the pick-up and drop-off order that parse sets.
		jsonData.putValue("PickUpLocation", ((CompleteGeoPoint)points.get(0)).toJsonWrapper(jsonData, "PickUpLocation"));
		
		jsonData.putValue("DropOffLocation", ((CompleteGeoPoint)points.get(1)).toJsonWrapper(jsonData, "DropOffLocation"));
		
		jsonData.putValue("TravelFeatureId", this.travelFeatureId);
		
		return jsonData;
	}
	
	public void setPostId(Long postId)
	{
		this.postId = postId;
	}
	
	public List getPoints() {
		return this.points;
	}	
	
	public void setTravelFeatureId(Long travelFeatureId)
	{
		this.travelFeatureId = travelFeatureId;
	}
	
	public int getPassengersNbr()
	{
		return passengersNbr;
	}
	
	public Long getPostId()
	{
		return postId;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns the absolute difference of the two points' own distances; for example, 12.5 and 4.0
	 * give 8.5. A list of any size other than two yields 0.
	 */
	public float getDistance() {
		if (this.points.size() == 2) {
			return Math.abs(((CompleteGeoPoint)this.points.get(0)).getDistance() - ((CompleteGeoPoint)this.points.get(1)).getDistance());
		} else {
			return 0;
		}
	}

	@Override
	public boolean equals(Object o) {
		// Equality rests on postId alone. Two instances with null ids are equal, and passenger
		// count, route and points are ignored.
		if (o instanceof PedestrianData) {
			PedestrianData pp = (PedestrianData)o;
			return this.postId == null ? pp.postId == null : this.postId.equals(pp.postId);
		} else {
			return false;
		}
	}
	
	public Long getTravelFeatureId()
	{
		return travelFeatureId;
	}
	
	// Parcelable
	public static final Parcelable.Creator CREATOR = new PedestrianDataCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// A null id is written as -1 so that the Parcel constructor can restore it as null.
		if (this.postId == null) {
			dest.writeLong(-1);
		} else {
			dest.writeLong(this.postId);
		}
		dest.writeInt(this.passengersNbr);
		this.route.writeToParcel(dest, flags);
		// The count comes before the points so that the Parcel constructor knows how many to read.
		dest.writeInt(this.points.size());
		for (CompleteGeoPoint cgp : (List<CompleteGeoPoint>)points) {
			cgp.writeToParcel(dest, flags);
		}
		if (this.travelFeatureId == null) {
			dest.writeLong(-1);
		} else {
			dest.writeLong(this.travelFeatureId);
		}
	}

}
