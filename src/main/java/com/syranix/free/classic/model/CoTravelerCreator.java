/*
 * Rebuilds CoTraveler objects from a Parcel through their Parcel constructor and allocates typed
 * arrays for Android's Parcelable machinery.
 */
package com.syranix.free.classic.model;

import android.os.Parcel;
import android.os.Parcelable;

class CoTravelerCreator implements Parcelable.Creator {

	@Override
	public CoTraveler createFromParcel(Parcel in) {
		return new CoTraveler(in);
	}

	@Override
	public CoTraveler[] newArray(int size) {
		return new CoTraveler[size];
	}
}
