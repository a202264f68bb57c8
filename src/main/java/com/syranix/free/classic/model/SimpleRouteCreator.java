package com.syranix.free.classic.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Parcelable.Creator for SimpleRoute, so createFromParcel returns Object and callers must cast
 * the result.
 */
class SimpleRouteCreator implements Parcelable.Creator {

    public SimpleRoute readSimpleRoute(Parcel parcel) {
        return new SimpleRoute(parcel);
    }

    public SimpleRoute[] newSimpleRouteArray(int arraySize) {
        return new SimpleRoute[arraySize];
    }

    @Override
    public Object createFromParcel(Parcel p1) {
        return readSimpleRoute(p1);
    }

    @Override
    public Object[] newArray(int p1) {
        return newSimpleRouteArray(p1);
    }
}
