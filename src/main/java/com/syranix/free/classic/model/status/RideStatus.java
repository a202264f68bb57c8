/*
 * Carries the driver and pedestrian responses and three change flags (date, pick-up, drop-off),
 * converting them to and from JSON readers and writers and Android Parcels. fromJson reads the
 * object under a key and turns missing flags into false, and toJson writes the same five keys
 * back, so the two round-trip. In a Parcel the statuses are ints from enum ordinals and the flags
 * are 1 or 0, and the Parcel constructor must read them in the same order that writeToParcel
 * writes them.
 */
package com.syranix.free.classic.model.status;

import android.os.Parcel;
import android.os.Parcelable;

import com.syranix.free.util.json.reader.ObjectReader;
import com.syranix.free.util.json.writer.NestedWriter;
import com.syranix.free.util.json.writer.ObjectWriter;

public class RideStatus implements Parcelable {

    private ResponseStatus driverStatus;

    private ResponseStatus pedestrianStatus;

    private Boolean dateChange;

    private Boolean pickupLocationChange;

    private Boolean dropoffLocationChange;

    public RideStatus(ResponseStatus driverStatus, ResponseStatus pedestrianStatus, Boolean dateChange, Boolean pickupLocationChange, Boolean dropoffLocationChange) {
        this.driverStatus = driverStatus;
        this.pedestrianStatus = pedestrianStatus;
        this.dateChange = dateChange;
        this.pickupLocationChange = pickupLocationChange;
        this.dropoffLocationChange = dropoffLocationChange;
    }

    public static RideStatus fromJson(ObjectReader json, String key) {
        ObjectReader dataRead = json.getObject(key);
        // An absent object gives null instead of an exception, so callers must check the result.
        if (dataRead == null) {
            return null;
        }
        // The strings must match constant names exactly; "ACCEPT" maps, while "accept" throws
        // IllegalArgumentException.
        ResponseStatus accept_driver = ResponseStatus.valueOf(dataRead.getString("DriverStatus"));
        ResponseStatus accept_pedestrian = ResponseStatus.valueOf(dataRead.getString("PedestrianStatus"));

        // A null flag is replaced with false, so a RideStatus built here never holds null flags.
        Boolean date = dataRead.getBoolean("DateChange");
        if (date == null) {date = false;}

        Boolean pickup = dataRead.getBoolean("PickupLocationChange");
        if (pickup == null) {pickup = false;}

        Boolean dropoff = dataRead.getBoolean("DropoffLocationChange");
        if (dropoff == null) {dropoff = false;}

        return new RideStatus(accept_driver, accept_pedestrian, date, pickup, dropoff);
    }

    /**
     * Statuses are written with toString, which for this enum is the constant name, so fromJson's
     * valueOf can read them back; both statuses must be non-null.
     */
    public ObjectWriter toJson(NestedWriter json, String key) {
        ObjectWriter objectWriter = json.putObject(key);

        objectWriter.putValue("DriverStatus", driverStatus.toString());
        objectWriter.putValue("PedestrianStatus", pedestrianStatus.toString());
        // Flags are written as Boolean objects, so a null set through the constructor or a setter
        // is passed to putValue as it is.
        objectWriter.putValue("DateChange", dateChange);
        objectWriter.putValue("PickupLocationChange", pickupLocationChange);
        objectWriter.putValue("DropoffLocationChange", dropoffLocationChange);

        return objectWriter;
    }

    public Boolean getDateChange() {
        return dateChange;
    }

    public void setDriverStatus(ResponseStatus driverStatus) {
        this.driverStatus = driverStatus;
    }

    public void setDateChange(Boolean dateChange) {
        this.dateChange = dateChange;
    }

    public Boolean getPickupLocationChange() {
        return pickupLocationChange;
    }

    public void setPedestrianStatus(ResponseStatus pedestrianStatus) {
        this.pedestrianStatus = pedestrianStatus;
    }

    public void setPickupLocationChange(Boolean pickupLocationChange) {
        this.pickupLocationChange = pickupLocationChange;
    }

    public Boolean getDropoffLocationChange() {
        return dropoffLocationChange;
    }

    public void setDropoffLocationChange(Boolean dropoffLocationChange) {
        this.dropoffLocationChange = dropoffLocationChange;
    }

    public ResponseStatus getDriverStatus() {
        return driverStatus;
    }

    /**
     * The three setters below clear (or set) the change flags when an edit of the ride starts:
     * accepted is the date flag, confirmed the pick-up flag and requested the drop-off flag.
     */
    public void setAccepted(boolean accepted) {
        this.dateChange = accepted;
    }

    public void setConfirmed(boolean confirmed) {
        this.pickupLocationChange = confirmed;
    }

    public void setRequested(boolean requested) {
        this.dropoffLocationChange = requested;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild RideStatus objects from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new RideStatusCreator();

    public RideStatus(Parcel parcel) {
        // Reads the ordinal written by writeToParcel; a value outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        driverStatus = ResponseStatus.values()[parcel.readInt()];
        pedestrianStatus = ResponseStatus.values()[parcel.readInt()];
        // Any positive int counts as true; writeToParcel only ever writes 1 or 0.
        dateChange = parcel.readInt() > 0;
        pickupLocationChange = parcel.readInt() > 0;
        dropoffLocationChange = parcel.readInt() > 0;
    }

    public ResponseStatus getPedestrianStatus() {
        return pedestrianStatus;
    }

    @Override
    public void writeToParcel(Parcel p1, int p2) {
        p1.writeInt(driverStatus.ordinal());
        p1.writeInt(pedestrianStatus.ordinal());
        // Unboxing a null flag throws NullPointerException, so every flag must be set before
        // parceling; true is written as 1, false as 0.
        p1.writeInt(dateChange ? 1 : 0);
        p1.writeInt(pickupLocationChange ? 1 : 0);
        p1.writeInt(dropoffLocationChange ? 1 : 0);
    }
}
