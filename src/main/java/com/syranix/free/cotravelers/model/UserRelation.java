/*
 * Holds one relation between the user and another user: that user's id, an optional rating and the
 * last ride date. It can be built from JSON, written to a Parcel, or stored through
 * UserRelationStore. A missing rating is parcelled as -1 and read back as null, so real ratings
 * must not be negative.
 */
package com.syranix.free.cotravelers.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.syranix.free.util.JsonUtils;

import org.json.JSONObject;

public class UserRelation implements Parcelable {

	long userId;
	/**
	 * Null means no rating has been given.
	 */
	Float rating;
	Long lastRideDate;
	
	
	public UserRelation(long userId, Float rating,
			Long lastRideDate) {
		super();
		this.userId = userId;
		this.rating = rating;
		this.lastRideDate = lastRideDate;
	}
	public UserRelation(Parcel parcel) {
		userId = parcel.readLong();
		rating = parcel.readFloat();
		// Any negative value is read as the no-rating marker, not only -1.
		if (rating < 0) {
			rating = null;
		}
		lastRideDate = parcel.readLong();
	}
	
	public static UserRelation fromJson(JSONObject json) {
		Float rating = JsonUtils.optFloat(json, "Rating");
		long userId = JsonUtils.optLong(json, "UserId");
		long lastRideDate = JsonUtils.optLong(json, "LastRideDate");
		return new UserRelation(userId, rating, lastRideDate);
	}
	
	public long getUserId() {
		return userId;
	}
	/**
	 * UserStats.updateRelationRating calls this on the relation whose user id matches.
	 */
	public void setRating(float rating) {
		this.rating = rating;
	}

	public Float getRating() {
		return rating;
	}

	public long getLastRideDate() {
		return lastRideDate;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(userId);
		if (rating != null) {
			out.writeFloat(rating);
		} else {
			out.writeFloat(-1);
		}
		// Write order is id, rating, date, matching the Parcel constructor.
		out.writeLong(lastRideDate);
	}
	
	public static final Parcelable.Creator CREATOR = new UserRelationCreator();

}
