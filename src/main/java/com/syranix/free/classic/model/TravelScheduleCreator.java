/*
 * Rebuilds TravelSchedule objects from a Parcel and allocates TravelSchedule arrays; the untyped
 * Parcelable.Creator overrides only forward to these typed helpers.
 */
package com.syranix.free.classic.model;

import android.os.Parcel;
import android.os.Parcelable;

class TravelScheduleCreator implements Parcelable.Creator {

    public TravelSchedule readTravelSchedule(Parcel parcel) {
        return new TravelSchedule(parcel);
    }

    public TravelSchedule[] newTravelScheduleArray(int arraySize) {
        return new TravelSchedule[arraySize];
    }

    @Override
    public Object createFromParcel(Parcel p1) {
        return readTravelSchedule(p1);
    }

    @Override
    public Object[] newArray(int p1) {
        return newTravelScheduleArray(p1);
    }
}
