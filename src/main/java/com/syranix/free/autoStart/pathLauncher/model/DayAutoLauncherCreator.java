/*
 * Rebuilds DayAutoLauncherData from a Parcel through its Parcel constructor and allocates typed
 * arrays. The untyped Parcelable overrides just delegate to the typed helpers.
 */
package com.syranix.free.autoStart.pathLauncher.model;

import android.os.Parcel;
import android.os.Parcelable;

class DayAutoLauncherCreator implements Parcelable.Creator {

	public DayAutoLauncherData readParcel(Parcel in) {
		
		return new DayAutoLauncherData(in);
	}

	public DayAutoLauncherData[] createArray(int count) {
		
		return new DayAutoLauncherData[count];
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

}
