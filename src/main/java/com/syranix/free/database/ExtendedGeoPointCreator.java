/*
 * Parcelable creator for ExtendedGeoPoint: createFromParcel rebuilds a point through
 * ExtendedGeoPoint.readFromParcel, and newArray returns a typed ExtendedGeoPoint array.
 */
package com.syranix.free.database;

import android.os.Parcel;
import android.os.Parcelable;

class ExtendedGeoPointCreator implements Parcelable.Creator {
	
	public ExtendedGeoPoint createPoint(Parcel in) {
		   return ExtendedGeoPoint.readFromParcel(in);
	}

	public ExtendedGeoPoint[] createPointArray(int size) {
		return new ExtendedGeoPoint[size];
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return createPoint(in);
	}

	@Override
	public Object[] newArray(int size) {
		return createPointArray(size);
	}
}
