/*
 * Rebuilds PedestrianData objects from a Parcel and allocates PedestrianData arrays; the untyped
 * Parcelable.Creator overrides only forward to these typed helpers.
 */
package com.syranix.free.classic.model;

import android.os.Parcel;
import android.os.Parcelable;

class PedestrianDataCreator implements Parcelable.Creator {

    public PedestrianData readPedestrian(Parcel parcel) {
        return new PedestrianData(parcel);
    }

    public PedestrianData[] newPedestrianArray(int arraySize) {
        return new PedestrianData[arraySize];
    }

    @Override
    public Object createFromParcel(Parcel p1) {
        return readPedestrian(p1);
    }

    @Override
    public Object[] newArray(int p1) {
        // The returned array is typed PedestrianData and every slot starts as null.
        return newPedestrianArray(p1);
    }
}
