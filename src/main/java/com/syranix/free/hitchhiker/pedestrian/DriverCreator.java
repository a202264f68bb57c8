/*
 * Supplies Driver.CREATOR: createFromParcel rebuilds a Driver through its Parcel constructor, and
 * newArray returns a Driver array of the requested size.
 */
package com.syranix.free.hitchhiker.pedestrian;

import android.os.Parcel;
import android.os.Parcelable;

class DriverCreator implements Parcelable.Creator {
	public Driver fromParcel(final Parcel  parcel){return new Driver(parcel);}
	public Driver[] newDriverArray(final int  size){return new Driver[size];}
	@Override
	public Object createFromParcel(Parcel source) {
		return fromParcel(source);
	}
	@Override
	public Object[] newArray(int size) {
		return newDriverArray(size);
	}
}
