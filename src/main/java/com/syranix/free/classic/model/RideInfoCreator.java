package com.syranix.free.classic.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Parcelable.Creator for RideInfo, so createFromParcel returns Object and callers must cast.
 */
class RideInfoCreator implements Parcelable.Creator {

    public RideInfo readRideInfo(Parcel parcel) {
        return new RideInfo(parcel);
    }

    public RideInfo[] newRideInfoArray(int arraySize) {
        return new RideInfo[arraySize];
    }

    @Override
    public Object createFromParcel(Parcel p1) {
        return readRideInfo(p1);
    }

    @Override
    public Object[] newArray( int p1) {
        return newRideInfoArray(p1);
    }
}
