/*
 * Rebuilds ExtendedLocation objects from a Parcel through their Parcel constructor and allocates
 * typed arrays for Android's Parcelable machinery.
 */
package com.syranix.free.classic.model;

import android.os.Parcel;
import android.os.Parcelable;

class ExtendedLocationCreator implements Parcelable.Creator {
	
	@Override
	public ExtendedLocation createFromParcel(Parcel in) {
		return new ExtendedLocation(in);
	}

	@Override
	public ExtendedLocation[] newArray(int size) {
		return new ExtendedLocation[size];
	}
}
