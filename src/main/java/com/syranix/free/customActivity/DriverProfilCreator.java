/*
 * Rebuilds DriverProfil objects from a Parcel for the Android Parcelable mechanism; the raw
 * createFromParcel and newArray overrides only delegate to the typed createProfile and
 * createProfileArray.
 */
package com.syranix.free.customActivity;

import android.os.Parcel;
import android.os.Parcelable;

class DriverProfilCreator implements Parcelable.Creator {
    DriverProfilCreator() {
    }

    public DriverProfil createProfile(Parcel parcel) {
        return new DriverProfil(parcel);
    }

    public DriverProfil[] createProfileArray(int i) {
        return new DriverProfil[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createProfile(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return createProfileArray(i);
    }
}
