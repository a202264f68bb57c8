/*
 * Rebuilds UserProfil objects from a Parcel by handing off to the UserProfil(Parcel) constructor,
 * and allocates arrays of the requested size; UserProfil.CREATOR holds an instance.
 */
package com.syranix.free.signup;

import android.os.Parcel;
import android.os.Parcelable;

class UserProfilCreator implements Parcelable.Creator<UserProfil> {

    public UserProfil createProfil(Parcel source)
    {
        return new UserProfil(source);
    }

    public UserProfil[] newProfilArray(int size)
    {
        return new UserProfil[size];
    }

    @Override
    public UserProfil createFromParcel(Parcel source)
    {
        return createProfil(source);
    }

    @Override
    public UserProfil[] newArray(int size)
    {
        return newProfilArray(size);
    }
}
