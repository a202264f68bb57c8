/*
 * Rebuilds RideStatus objects from a Parcel and allocates RideStatus arrays; the untyped
 * Parcelable.Creator overrides only forward to these typed helpers.
 */
package com.syranix.free.classic.model.status;

import android.os.Parcel;
import android.os.Parcelable;

class RideStatusCreator implements Parcelable.Creator {

    public RideStatus readRideStatus(Parcel parcel) {
        return new RideStatus(parcel);
    }

    public RideStatus[] newRideStatusArray(int arraySize) {
        return new RideStatus[arraySize];
    }

    @Override
    public Object createFromParcel(Parcel p1) {
        return readRideStatus(p1);
    }

    @Override
    public Object[] newArray(int p1) {
        return newRideStatusArray(p1);
    }
}
