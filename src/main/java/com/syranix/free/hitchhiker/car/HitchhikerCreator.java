/*
 * Parcelable creator that rebuilds a Hitchhiker from a Parcel and makes Hitchhiker arrays.
 */
package com.syranix.free.hitchhiker.car;

import android.os.Parcel;
import android.os.Parcelable;

class HitchhikerCreator implements Parcelable.Creator<Hitchhiker>
{
	@Override
	public Hitchhiker createFromParcel(Parcel source)
	{
		return new Hitchhiker(source);
	}

	@Override
	public Hitchhiker[] newArray(int size)
	{
		return new Hitchhiker[size];
	}
}
