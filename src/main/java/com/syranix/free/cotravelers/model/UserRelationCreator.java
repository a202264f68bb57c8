/*
 * Rebuilds UserRelation instances and arrays for its CREATOR field. The raw Creator overrides only
 * forward to the typed methods.
 */
package com.syranix.free.cotravelers.model;

import android.os.Parcel;
import android.os.Parcelable;

class UserRelationCreator implements Parcelable.Creator {
	public UserRelation readFromParcel(Parcel parcel) {
		return new UserRelation(parcel);
	}
	public UserRelation[] newTypedArray(int size) {
		return new UserRelation[size];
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
