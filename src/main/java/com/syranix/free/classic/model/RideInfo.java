/*
 * Carries a ride's currency and price per distance, its starting mode, its schedule, its first and
 * last dates, car and pedestrian seat counts, and an optional driver ride id. parse reads these
 * from a nested JSON object, and serialize writes the same keys back. The Parcel constructor and
 * writeToParcel carry the ride between Android components and must keep the same field order. The
 * starting mode travels as a constant name in JSON but as an ordinal in a Parcel.
 */
package com.syranix.free.classic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.syranix.free.autoStart.pathLauncher.model.TimeMode;
import com.syranix.free.util.json.reader.ObjectReader;
import com.syranix.free.util.json.writer.NestedWriter;
import com.syranix.free.util.json.writer.ObjectWriter;

public class RideInfo implements Parcelable
{
	private int carSeatNbr;
	private int pedestrianSeatNbr;
	private Long driverRideId;
	private String currencyCode;
	private float priceByDistance;
	private TimeMode startingMode;
	private long firstDate;
	private long lastDate;
	private TravelSchedule schedule;
	
	//Réception
	public static RideInfo parse(ObjectReader jsonReader, String field)
	{
		// When getObject returns null, no RideInfo is built and the caller gets null.
		ObjectReader jsonRideInfo = jsonReader.getObject(field);
		if (jsonRideInfo == null) {
			return null;
		}
	
		String currencyCode = jsonRideInfo.getString("CurrencyCode");
		
		float priceByDistance = jsonRideInfo.getFloat("PriceByDistance");

		// serialize writes startingMode.toString() under this key, and valueOf expects the
		// constant's name.
		TimeMode startingMode = TimeMode.valueOf(jsonRideInfo.getString("StartingMode"));

		TravelSchedule schedule = TravelSchedule.parse(jsonRideInfo, "TravelSchedule");

		long firstDate = jsonRideInfo.getLong("FirstDate");
		
		long lastDate = jsonRideInfo.getLong("LastDate");

		int carSeatNbr = jsonRideInfo.getInteger("CarSeatNbr");

		int pedestrianSeatNbr = jsonRideInfo.getInteger("PedestrianSeatNbr");
		
		Long driverRideId = jsonRideInfo.getLong("DriverRideId");

		return new RideInfo(currencyCode, priceByDistance, startingMode, schedule, firstDate, lastDate, carSeatNbr, pedestrianSeatNbr, driverRideId);
	}

	public ObjectWriter serialize(NestedWriter writer, String field) {
		ObjectWriter tripObj = writer.putObject(field);

		// DriverRideId is left out of the JSON entirely while it is null.
		if (this.driverRideId != null) {
			tripObj.putValue("DriverRideId", this.driverRideId);
		}
		tripObj.putValue("CurrencyCode", this.currencyCode);
		tripObj.putValue("PriceByDistance", this.priceByDistance);
		tripObj.putValue("StartingMode", this.startingMode.toString());
		// The schedule becomes its own nested object under the TravelSchedule key that parse
		// reads.
		this.schedule.serialize(tripObj, "TravelSchedule");
		tripObj.putValue("FirstDate", this.firstDate);
		tripObj.putValue("LastDate", this.lastDate);
		tripObj.putValue("CarSeatNbr", this.carSeatNbr);
		tripObj.putValue("PedestrianSeatNbr", this.pedestrianSeatNbr);

		return tripObj;
	}

	//Envoi
	public RideInfo(String currencyCode, float priceByDistance, TimeMode startingMode, TravelSchedule schedule, long firstDate, long lastDate, int carSeatNbr, int pedestrianSeatNbr, Long driverRideId) {
		this.driverRideId = driverRideId;
		this.currencyCode = currencyCode;
		this.priceByDistance = priceByDistance;
		this.startingMode = startingMode;
		this.firstDate = firstDate;
		this.lastDate = lastDate;
		this.carSeatNbr = carSeatNbr;
		this.pedestrianSeatNbr = pedestrianSeatNbr;
		this.schedule = schedule;
	}	

	// Parcelable
	public RideInfo(Parcel in) {
		
		// -1 marks a null driverRideId; see writeToParcel.
		this.driverRideId = in.readLong();
		if (this.driverRideId == -1) {
			this.driverRideId = null;
		}
		this.currencyCode = in.readString();
		this.priceByDistance = in.readFloat();
		// The mode is stored by ordinal, so reordering the TimeMode constants changes how a
		// written parcel is read.
		this.startingMode = TimeMode.values()[in.readInt()];
		// The schedule's fields sit inline between startingMode and firstDate, in the order
		// TravelSchedule.writeToParcel writes them.
		this.schedule = new TravelSchedule(in);
		this.firstDate = in.readLong();
		this.lastDate = in.readLong();
		this.carSeatNbr = in.readInt();
		this.pedestrianSeatNbr = in.readInt();
	}
	
	public String getCurrencyCode()
	{
		return currencyCode;
	}
	
	public void setDriverRideId(Long driverRideId)
	{
		this.driverRideId = driverRideId;
	}
	
	public float getPriceByDistance()
	{
		return priceByDistance;
	}
	
	public TimeMode getStartingMode()
	{
		return startingMode;
	}
	
	public long getFirstDate()
	{
		return firstDate;
	}
	
	public void setFirstDate(long firstDate)
	{
		this.firstDate = firstDate;
	}
	
	public long getLastDate()
	{
		return lastDate;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public int getCarSeatNbr()
	{
		return carSeatNbr;
	}
	
	public int getPedestrianSeatNbr()
	{
		return pedestrianSeatNbr;
	}

	public Long getDriverRideId()
	{
		return driverRideId;
	}
	
	public TravelSchedule getSchedule()
	{
		return schedule;
	}
	
	// Parcelable
	public static final Parcelable.Creator CREATOR = new RideInfoCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here must mirror the Parcel constructor exactly, because Parcel reads are
		// positional.
		if (this.driverRideId == null) {
			dest.writeLong(-1);
		} else {
			dest.writeLong(this.driverRideId);
		}
		dest.writeString(this.currencyCode);
		dest.writeFloat(this.priceByDistance);
		dest.writeInt(this.startingMode.ordinal());
		this.schedule.writeToParcel(dest, flags);
		dest.writeLong(this.firstDate);
		dest.writeLong(this.lastDate);
		dest.writeInt(this.carSeatNbr);
		dest.writeInt(this.pedestrianSeatNbr);
	}
}
