/*
 * Rebuilds ExtendedCoTraveler objects from a Parcel through their Parcel constructor and allocates
 * typed arrays for Android's Parcelable machinery.
 */
package com.syranix.free.classic.model;

import android.os.Parcel;
import android.os.Parcelable;

class ExtendedCoTravelerCreator implements Parcelable.Creator {

	@Override
	public ExtendedCoTraveler createFromParcel(Parcel in) {
		return new ExtendedCoTraveler(in);
	}

	@Override
	public ExtendedCoTraveler[] newArray(int size) {
		return new ExtendedCoTraveler[size];
	}
}
