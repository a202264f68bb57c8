/*
 * Parcelable creator for Path: createFromParcel calls the Path Parcel constructor, and newArray
 * returns a typed Path array.
 */
package com.syranix.free.database;

import android.os.Parcel;
import android.os.Parcelable;

class PathCreator implements Parcelable.Creator {
	
	public Path createPath(Parcel in) {
		   return new Path(in);
	}

	public Path[] createPathArray(int size) {
		return new Path[size];
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return createPath(in);
	}

	@Override
	public Object[] newArray(int size) {
		return createPathArray(size);
	}
}
