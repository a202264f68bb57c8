/*
 * Rebuilds SimpleMessage objects from parcels for the CREATOR field, with typed helpers that the
 * untyped Creator methods delegate to.
 */
package com.syranix.free.classic.chat.dataBase;

import android.os.Parcel;
import android.os.Parcelable;

class SimpleMessageCreator implements Parcelable.Creator {

    public SimpleMessage createMessage(Parcel in) {
        return new SimpleMessage(in);
    }

    public SimpleMessage[] createMessageArray(int size) {
        return new SimpleMessage[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createMessage(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createMessageArray(size);
    }
}
