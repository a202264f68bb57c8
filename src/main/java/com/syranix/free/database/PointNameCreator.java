/*
 * Parcelable creator that rebuilds a PointName through its Parcel constructor and allocates
 * PointName arrays.
 */
package com.syranix.free.database;

import android.os.Parcel;
import android.os.Parcelable;

class PointNameCreator implements Parcelable.Creator<PointName> {
    @Override
    public PointName createFromParcel(final Parcel source) {
        return new PointName(source);
    }

    @Override
    public PointName[] newArray(final int size) {
        return new PointName[size];
    }
}
