/*
 * Parcelable creator that rebuilds a HitchhikerProfil from a Parcel and allocates HitchhikerProfil
 * arrays of the requested size.
 */
package com.syranix.free.hitchhiker.car;

import android.os.Parcel;
import android.os.Parcelable;

class HitchhikerProfilCreator implements Parcelable.Creator<HitchhikerProfil>
{
	@Override
	public HitchhikerProfil createFromParcel(Parcel source)
	{
		return new HitchhikerProfil(source);
	}

	@Override
	public HitchhikerProfil[] newArray(int size)
	{
		return new HitchhikerProfil[size];
	}
}
