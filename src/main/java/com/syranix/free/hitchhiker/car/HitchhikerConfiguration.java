/*
 * Holds a hitchhiker's ride requirements (a minimum distance gain, a minimum relative gain and a
 * seat count) and carries them through a Parcel. CarManager multiplies the seat count into the
 * price it shows.
 */
package com.syranix.free.hitchhiker.car;

import android.os.Parcel;
import android.os.Parcelable;

public class HitchhikerConfiguration implements Parcelable {
    public static final Creator CREATOR = new HitchhikerConfigurationCreator();
    private long minimumDistanceGain;
    private float minimumRelativeGain;
    private int seatNumber;

    public HitchhikerConfiguration(long minimumDistanceGain, float minimumRelativeGain, int seatNumber) {
        this.minimumDistanceGain = minimumDistanceGain;
        this.minimumRelativeGain = minimumRelativeGain;
        this.seatNumber = seatNumber;
    }

    /**
     * Reads a long, a float and an int in the same order writeToParcel writes them, so any change
     * must be made on both sides.
     */
    public HitchhikerConfiguration(Parcel parcel) {
        this.minimumDistanceGain = parcel.readLong();
        this.minimumRelativeGain = parcel.readFloat();
        this.seatNumber = parcel.readInt();
    }

    public long getMinimumDistanceGain() {
        return this.minimumDistanceGain;
    }

    public void setSeatNumber(int seatNumber) {
        this.seatNumber = seatNumber;
    }

    public void setMinimumDistanceGain(long minimumDistanceGain) {
        this.minimumDistanceGain = minimumDistanceGain;
    }

    /**
     * Stored as a float and widened to double on return.
     */
    public double getMinimumRelativeGain() {
        return this.minimumRelativeGain;
    }

    public int getSeatNumber() {
        return this.seatNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.minimumDistanceGain);
        parcel.writeFloat(this.minimumRelativeGain);
        parcel.writeInt(this.seatNumber);
    }
}
