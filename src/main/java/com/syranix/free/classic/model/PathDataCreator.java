/*
 * Rebuilds PathData objects from a Parcel and allocates PathData arrays; the untyped
 * Parcelable.Creator overrides only forward to these typed helpers, so callers always receive
 * PathData.
 */
package com.syranix.free.classic.model;

import android.os.Parcel;
import android.os.Parcelable;

class PathDataCreator implements Parcelable.Creator {

    public PathData readPath(Parcel parcel) {
        return new PathData(parcel);
    }

    public PathData[] newPathArray(int arraySize) {
        return new PathData[arraySize];
    }

    @Override
    public Object createFromParcel(Parcel p1) {
        return readPath(p1);
    }

    @Override
    public Object[] newArray(int p1) {
        return newPathArray(p1);
    }
}
