package com.syranix.free.cotravelers.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds UserStats instances and arrays for its CREATOR field. The raw Creator overrides only
 * forward to the typed methods.
 */
class UserStatsCreator implements Parcelable.Creator {
	public UserStats readFromParcel(Parcel parcel) {
		return new UserStats(parcel);
	}
	public UserStats[] newTypedArray(int size) {
		return new UserStats[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return readFromParcel(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return newTypedArray(size);
	}
}
