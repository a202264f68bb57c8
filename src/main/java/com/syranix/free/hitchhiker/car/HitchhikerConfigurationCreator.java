/*
 * Parcelable creator that rebuilds HitchhikerConfiguration objects from a Parcel and allocates
 * arrays of the requested size.
 */
package com.syranix.free.hitchhiker.car;

import android.os.Parcel;
import android.os.Parcelable;

class HitchhikerConfigurationCreator implements Parcelable.Creator<HitchhikerConfiguration>
{
	@Override
	public HitchhikerConfiguration createFromParcel(Parcel source)
	{
		return new HitchhikerConfiguration(source);
	}

	@Override
	public HitchhikerConfiguration[] newArray(int size)
	{
		return new HitchhikerConfiguration[size];
	}
}
