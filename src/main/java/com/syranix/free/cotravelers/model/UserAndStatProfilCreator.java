/*
 * Rebuilds UserAndStatProfil instances and arrays for its CREATOR field. The raw
 * Parcelable.Creator overrides only forward to the typed methods.
 */
package com.syranix.free.cotravelers.model;

import android.os.Parcel;
import android.os.Parcelable;

class UserAndStatProfilCreator implements Parcelable.Creator {
	public UserAndStatProfil readFromParcel(Parcel parcel) {
		return new UserAndStatProfil(parcel);
	}

	public UserAndStatProfil[] newTypedArray(int size) {
		return new UserAndStatProfil[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return readFromParcel(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return newTypedArray(size);
	}
}
