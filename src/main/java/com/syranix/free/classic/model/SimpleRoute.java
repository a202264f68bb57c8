/*
 * Pairs a departure GeoPoint with a destination GeoPoint. parse and serialize use a nested JSON
 * object with Departure and Destination keys. The Parcel constructor and writeToParcel store
 * departure first and destination second, inline, with no count or marker.
 */
package com.syranix.free.classic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.syranix.free.util.GeoPoint;
import com.syranix.free.util.json.reader.ObjectReader;
import com.syranix.free.util.json.writer.NestedWriter;
import com.syranix.free.util.json.writer.ObjectWriter;

public class SimpleRoute implements Parcelable
{
	private GeoPoint destination;
	private GeoPoint departure;
	
	//Envoi
	public SimpleRoute(GeoPoint departure, GeoPoint destination)
	{
		this.departure = departure;
		this.destination = destination;
	}
	
	// Parcelable
	public SimpleRoute(Parcel in) {
		// Departure is read before destination to match writeToParcel; a mismatch on either side
		// would swap the two points.
		this.departure = new GeoPoint(in);
		this.destination = new GeoPoint(in);
	}

	public static SimpleRoute parse(ObjectReader jsonReader, String field) {
		// Yields null when the reader returns no object for the field.
		ObjectReader route = jsonReader.getObject(field);
		if (route == null) {
			return null;
		}

		return new SimpleRoute(
			GeoPoint.fromJsonReader(route, "Departure"),
			GeoPoint.fromJsonReader(route, "Destination")
		);
	}

	public GeoPoint getDeparture()
	{
		return departure;
	}

	public ObjectWriter serialize(NestedWriter writer, String field) {
		ObjectWriter simpleRoute = writer.putObject(field);
		
		simpleRoute.putValue("Departure", this.departure.toJsonWrapper(simpleRoute, "Departure"));
		simpleRoute.putValue("Destination", this.destination.toJsonWrapper(simpleRoute, "Destination"));

		return simpleRoute;
	}
	
	public GeoPoint getDestination()
	{
		return destination;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	// Parcelable	
	public static final Parcelable.Creator CREATOR = new SimpleRouteCreator();
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match the Parcel constructor: departure first, then destination.
		this.departure.writeToParcel(dest, flags);
		this.destination.writeToParcel(dest, flags);
	}
}
