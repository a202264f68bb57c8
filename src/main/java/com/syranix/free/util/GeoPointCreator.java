/*
 * Lets Android rebuild GeoPoint objects from a Parcel: createFromParcel reads the two ints in the
 * order GeoPoint.writeToParcel writes them (latitude, then longitude), and newArray allocates
 * typed arrays.
 */
package com.syranix.free.util;

import android.os.Parcel;
import android.os.Parcelable;

/** Implémente la classe android.os.Parcelable.Creator pour construire des instances Parcelable de GeoPoint. */
class GeoPointCreator implements Parcelable.Creator {
    public GeoPoint newGeoPoint(final Parcel parcel) {
        return new GeoPoint(parcel);
    }

    public GeoPoint[] newGeoPointArray(final int size) {
        return new GeoPoint[size];
    }

	@Override
	public Object createFromParcel(final Parcel source) {
		return newGeoPoint(source);
	}

	@Override
	public Object[] newArray(final int size) {
		return newGeoPointArray(size);
	}
}
