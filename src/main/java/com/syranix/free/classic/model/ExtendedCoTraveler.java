/*
 * Wraps a CoTraveler with the match data around it: the pedestrian post and user ids, departure
 * and destination, distance with the user, detour and path data. It converts to and from JSON
 * through ObjectReader and NestedWriter, and to and from an Android Parcel, handing each nested
 * part to that part's own parser or writer. The check-post comparison sorts and matches on the
 * pedestrian post id, then compares the ride status reached through getCoTraveler.
 */
package com.syranix.free.classic.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.classic.model.status.RideStatus;
import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.customActivity.CurrencyConverter;
import com.syranix.free.util.json.reader.ObjectReader;
import com.syranix.free.util.json.writer.NestedWriter;
import com.syranix.free.util.json.writer.ObjectWriter;

public class ExtendedCoTraveler implements Parcelable {

	private ExtendedLocation departure;
	private ExtendedLocation destination;
	private Long pedestrianPostId;
	private long pedestrianUserId;
	private float distanceWithUser;
	private float detour;
	private CoTraveler coTraveler;
	private PathData pathData;
	public static final Parcelable.Creator CREATOR = new ExtendedCoTravelerCreator();
	
	/**
	 * Unserialize Constructor
	 */
	public ExtendedCoTraveler(Parcel p) {
		// Parcel order is coTraveler, departure, destination, post id, user id, distance, detour,
		// then path data. writeToParcel must write in exactly this order.
		coTraveler = new CoTraveler(p);
		departure = new ExtendedLocation(p);
		destination = new ExtendedLocation(p);
		pedestrianPostId=p.readLong();
		pedestrianUserId=p.readLong();
		distanceWithUser=p.readFloat();
		detour=p.readFloat();
		pathData = new PathData(p);
	}

	/**
	 * Complete Constructor
	 */
	public ExtendedCoTraveler(ExtendedLocation departure,ExtendedLocation destination,Long pedestrianPostId,long pedestrianUserId,float distanceWithUser,float detour,CoTraveler coTraveler , PathData pathData){
		
		this.departure= departure;
		this.destination=destination;
		this.pedestrianPostId=pedestrianPostId;
		this.pedestrianUserId=pedestrianUserId;
		this.distanceWithUser=distanceWithUser;
		this.detour=detour;
		this.coTraveler=coTraveler;
		this.pathData=pathData;
		
	}
	public static ExtendedCoTraveler parseExtendedCoTraveler(ObjectReader objectReader,Context context){
	
		// Scalar fields come straight from this object. The nested parts each look up their own
		// key, and each of those parsers returns null when its key is absent.
		Long pedestrianPostId = objectReader.getLong("PedestrianPostId");
		long pedestrianUserId = objectReader.getLong("PedestrianUserId");
		float distanceWithUser = objectReader.getFloat("DistanceWithUser");
		float detour = objectReader.getFloat("Detour");
	
		ExtendedLocation departure = ExtendedLocation.parseExtendedLocation(objectReader, "Departure");
		ExtendedLocation destination = ExtendedLocation.parseExtendedLocation(objectReader,"Destination");
		CoTraveler coTraveler = CoTraveler.parseCoTraveler(objectReader, "CoTraveler",context);
		PathData pathData = PathData.parsePathData(objectReader, "PathData");
		
		return new ExtendedCoTraveler(departure, destination, pedestrianPostId, pedestrianUserId, distanceWithUser, detour, coTraveler, pathData);
		
	}
	/**
	 * Like getRideInfo and getRideStatus, this delegates to coTraveler, so it needs coTraveler to
	 * be non-null.
	 */
	public UserAndStatProfil getUserProfil(){
		return coTraveler.getUserProfil();
	}
	
	public ObjectWriter serialize(NestedWriter parentWriter,String contextKey,FlagHolder isOtherDistantUser){
		ObjectWriter currentWriter = parentWriter.putObject(contextKey);
		currentWriter.putValue("PedestrianPostId", pedestrianPostId);
		currentWriter.putValue("PedestrianUserId", pedestrianUserId);
		currentWriter.putValue("DistanceWithUser", distanceWithUser);
		currentWriter.putValue("Detour",detour);
		currentWriter.putValue("Departure", departure.serialize(currentWriter, "Departure"));
		currentWriter.putValue("Destination", destination.serialize(currentWriter, "Destination"));
		// The flag is passed on to CoTraveler and PathData; in CoTraveler it chooses between
		// writing the full profile and writing only the user id.
		currentWriter.putValue("CoTraveler", coTraveler.serialize(currentWriter, "CoTraveler",isOtherDistantUser));
		currentWriter.putValue("PathData", pathData.serialize(currentWriter, "PathData",isOtherDistantUser));
		
		return currentWriter;
		
		
	}
	
	public String getDistanceText(Context context){
		String currency = coTraveler.getRideInfo().getCurrencyCode();
		// The amount is distanceWithUser times the price by distance, divided by 1000, then
		// converted using the ride's currency code. For example, a distance of 12500 and a price
		// of 0.2 give 2.5 before conversion.
		Float currencyValue = CurrencyConverter.convert(distanceWithUser*coTraveler.getRideInfo().getPriceByDistance()/1000, currency, context);
		StringBuilder builder = new StringBuilder();
		// Formatted with one decimal in the device locale, so 2.5 may show as 2,5. It is then
		// followed by the symbol CurrencyConverter gives for the context.
		builder.append(String.format(context.getResources().getConfiguration().locale, "%.1f", currencyValue));
		builder.append(CurrencyConverter.getCurrencySymbol(context));
		return builder.toString();
		
	}
	
	
	public void setDistanceWithUser(float distanceWithUser) {
		this.distanceWithUser = distanceWithUser;
	}

	public void setPedestrianPostId(Long pedestrianPostId) {
		this.pedestrianPostId = pedestrianPostId;
	}

	public ExtendedLocation getDeparture() {
		return departure;
	}
	
	public CharSequence getDetourText(Context context){
		return DisplayUtils.formatDistanceShort(context, detour);
	}

	public void setDetour(float detour) {
		this.detour = detour;
	}

	public void setPedestrianUserId(Long pedestrianUserId) {
		this.pedestrianUserId = pedestrianUserId;
	}

	public ExtendedLocation getDestination() {
		return destination;
	}

	public RideInfo getRideInfo(){
		return coTraveler.getRideInfo();	
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public RideStatus getRideStatus(){
		return coTraveler.getRideStatus();
	}

	public PathData getPathData() {
		return pathData;
	}
	
	public CoTraveler getCoTraveler(){
		return coTraveler;
	}

	public float getDetour() {
		return detour;
	}

	/**
	 * The primitive id is boxed on return, so this never returns null, unlike getPedestrianPostId.
	 */
	public Long getPedestrianUserId() {
		return pedestrianUserId;
	}

	public Long getPedestrianPostId() {
		return pedestrianPostId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		coTraveler.writeToParcel(dest, flags);
		departure.writeToParcel(dest, flags);
		destination.writeToParcel(dest, flags);
		dest.writeLong(pedestrianPostId);
		dest.writeLong(pedestrianUserId);
		dest.writeFloat(distanceWithUser);
		dest.writeFloat(detour);
		pathData.writeToParcel(dest, flags);

		
	}

	

}
