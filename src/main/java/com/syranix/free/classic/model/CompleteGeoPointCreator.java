/*
 * Rebuilds CompleteGeoPoint objects from a Parcel through their Parcel constructor and allocates
 * typed arrays for Android's Parcelable machinery.
 */
package com.syranix.free.classic.model;

import android.os.Parcel;
import android.os.Parcelable;

class CompleteGeoPointCreator implements Parcelable.Creator {

	@Override
	public CompleteGeoPoint createFromParcel(Parcel in) {
		return new CompleteGeoPoint(in);
	}

	@Override
	public CompleteGeoPoint[] newArray(int size) {
		return new CompleteGeoPoint[size];
	}
}
