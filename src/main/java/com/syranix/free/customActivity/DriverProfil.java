/*
 * Parcelable value holder for a driver's years, score, trip count and availability, with a getter
 * and setter for each. The Parcel constructor reads in the same order that writeToParcel writes:
 * years, score, trip count, then availability as 1 or 0.
 */
package com.syranix.free.customActivity;

import android.os.Parcel;
import android.os.Parcelable;

public class DriverProfil implements Parcelable {
	
	private int years;
	private double score;
	private int tripCount;
	private boolean available;
	
	/**
	 * Android finds this static field by name when rebuilding a DriverProfil from a Parcel.
	 */
	public static final Parcelable.Creator<?> CREATOR = new DriverProfilCreator();
	
	public DriverProfil(Parcel parcel) {
		years=parcel.readInt();
		score=parcel.readDouble();
		tripCount=parcel.readInt();
		available=parcel.readInt()>0;
	}
	
	public DriverProfil(int years, double score, int tripCount, boolean available) {
		super();
		this.years = years;
		this.score = score;
		this.tripCount = tripCount;
		this.available = available;
	}
	
	public int getYears() {
		return years;
	}
	public void setScore(double score) {
		this.score = score;
	}


	public void setYears(int years) {
		this.years = years;
	}


	public void setAvailable(boolean available) {
		this.available = available;
	}


	public double getScore() {
		return score;
	}


	public void setTripCount(int tripCount) {
		this.tripCount = tripCount;
	}


	public int getTripCount() {
		return tripCount;
	}


	public boolean isAvailable() {
		return available;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
        out.writeInt(years);
        out.writeDouble(score);
        out.writeInt(tripCount);

        if(available)
        	out.writeInt(1);
        else
        	out.writeInt(0);
        }

}
