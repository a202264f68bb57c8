/*
 * Represents one hitchhiker as seen by the driver, built from a server JSON object or restored
 * from a Parcel, with an avatar bitmap cropped to a rounded rectangle. setHitchhikerPosition
 * chooses a MeetingPointType from how far the reported hitchhiker position is from the stored
 * position. getTargetPoint uses that type to pick where the route display heads. equals and
 * hashCode rest only on the id, and the Parcel reads and writes must keep the same field order.
 */
package com.syranix.free.hitchhiker.car;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.syranix.free.R;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.bitmap.ShapeType;
import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.hitchhiker.car.route.MeetingPointType;
import com.syranix.free.signup.image.ImageLoader;
import com.syranix.free.signup.signUp.SocialProvider;
import com.syranix.free.util.GeoPoint;
import com.syranix.free.util.JsonUtils;

import org.json.JSONObject;

public class Hitchhiker implements Parcelable {
    /**
     * Distance limit used by setHitchhikerPosition; it is static, so all instances share it.
     */
    private static double proximityThreshold = 400.0d;
    public static final Creator CREATOR = new HitchhikerCreator();
    private Resources resources;
    private float driverHeading;
    private ExtendedGeoPoint driverPosition;
    private long id;
    private Bitmap icon;
    private GeoPoint position;
    private GeoPoint destination;
    private HitchhikerProfil profile;
    private ExtendedGeoPoint hitchhikerPosition;
    private MeetingPointType state;

    /**
     * The icon is the bundled avatar when the profile chain has no image URL; otherwise it is a
     * bitmap loaded at the user-icon dimension. Either way it is cropped to a rounded rectangle. A
     * new hitchhiker starts in HITCHHIKER_GO_TO_DRIVER_ROUTE with no reported or driver position.
     */
    private Hitchhiker(Resources resources, ImageLoader imageLoader, long id, GeoPoint position, GeoPoint destination, HitchhikerProfil profile) {
        this.resources = resources;
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.top_activity_user_icon_dim);
        this.position = position;
        this.destination = destination;
        this.profile = profile;
        this.driverPosition = null;
        this.driverHeading = 0.0f;
        this.hitchhikerPosition = null;
        this.state = MeetingPointType.HITCHHIKER_GO_TO_DRIVER_ROUTE;
        this.id = id;
        if (this.profile.getUserProfile() == null || this.profile.getUserProfile().getProfile() == null || this.profile.getUserProfile().getProfile().getProfileImageURL() == null) {
            this.icon = BitmapFactory.decodeResource(resources, R.drawable.avatar_without_plus);
        } else {
            this.icon = imageLoader.loadBitmap(SocialProvider.getPictureUrl(this.profile.getUserProfile().getProfile()), dimensionPixelSize);
        }
        this.icon = DisplayUtils.cropToShape(this.icon, ShapeType.ROUNDED_RECTANGLE);
    }

    /**
     * Reads Id, Position, Destination and the profile fields from a single JSON object.
     */
    public Hitchhiker(Resources resources, ImageLoader imageLoader, JSONObject json) {
        this(resources, imageLoader, JsonUtils.optLong(json, "Id").longValue(), GeoPoint.fromNestedJson(json, "Position"), GeoPoint.fromNestedJson(json, "Destination"), new HitchhikerProfil(json));
    }

    /**
     * Reads fields in the order writeToParcel writes them; resources stays unset, and the icon is
     * restored already cropped.
     */
    public Hitchhiker(Parcel parcel) {
        this.id = parcel.readLong();
        this.position = new GeoPoint(parcel.readInt(), parcel.readInt());
        this.destination = new GeoPoint(parcel.readInt(), parcel.readInt());
        this.profile = new HitchhikerProfil(parcel);
        this.driverHeading = parcel.readFloat();
        this.driverPosition = ExtendedGeoPoint.readFromParcel(parcel);
        this.state = MeetingPointType.valueOf(parcel.readString());
        this.hitchhikerPosition = ExtendedGeoPoint.readFromParcel(parcel);
        this.icon = (Bitmap) parcel.readParcelable(Bitmap.class.getClassLoader());
    }

    public Bitmap getIcon() {
        return this.icon;
    }

    public Drawable getDrawable(Resources resources) {
        return new BitmapDrawable(resources, this.icon);
    }

    /**
     * Only a distance strictly below the threshold sends the hitchhiker to the driver's route.
     * Example: 250 gives HITCHHIKER_GO_TO_DRIVER_ROUTE, while 400 or more gives
     * DRIVER_GO_TO_HITCHHIKER.
     */
    public void setHitchhikerPosition(ExtendedGeoPoint hitchhikerPosition) {
        this.hitchhikerPosition = hitchhikerPosition;
        if (DisplayUtils.distanceBetweenPoints(hitchhikerPosition, this.position) < proximityThreshold) {
            this.state = MeetingPointType.HITCHHIKER_GO_TO_DRIVER_ROUTE;
        } else {
            this.state = MeetingPointType.DRIVER_GO_TO_HITCHHIKER;
        }
    }

    public void setDriverPosition(ExtendedGeoPoint driverPosition, float driverHeading) {
        this.driverPosition = driverPosition;
        this.driverHeading = driverHeading;
    }

    public void setPosition(GeoPoint position) {
        this.position = position;
    }

    public GeoPoint getPosition() {
        return this.position;
    }

    public GeoPoint getDestination() {
        return this.destination;
    }

    public ExtendedGeoPoint getDriverPosition() {
        return this.driverPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Positive when the driver's fix is newer than the hitchhiker's; both positions must have been
     * set before calling.
     */
    public long getTimeDifference() {
        return this.driverPosition.getTime() - this.hitchhikerPosition.getTime();
    }

    @Override
    public boolean equals(Object obj) {
        return this.id == ((Hitchhiker) obj).id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, which keeps it
        // consistent with equals on the id.
        return (int) (this.id ^ (this.id >>> 32));
    }

    /**
     * Before setHitchhikerPosition this returns null, because the initial state selects the still
     * unset hitchhikerPosition.
     */
    public GeoPoint getTargetPoint() {
        return this.state.equals(MeetingPointType.HITCHHIKER_GO_TO_DRIVER_ROUTE) ? this.hitchhikerPosition : this.position;
    }

    public MeetingPointType getState() {
        return this.state;
    }

    public ExtendedGeoPoint getHitchhikerPosition() {
        return this.hitchhikerPosition;
    }

    public float getDriverHeading() {
        return this.driverHeading;
    }

    public HitchhikerProfil getProfile() {
        return this.profile;
    }

    public long getId() {
        return this.id;
    }

    public String getPhoneNumber() {
        return (this.profile == null || this.profile.getUserProfile() == null) ? null : this.profile.getUserProfile().getPhoneNumber();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.id);
        parcel.writeInt(this.position.getLatitudeE6());
        parcel.writeInt(this.position.getLongitudeE6());
        parcel.writeInt(this.destination.getLatitudeE6());
        parcel.writeInt(this.destination.getLongitudeE6());
        this.profile.writeToParcel(parcel, flags);
        parcel.writeFloat(this.driverHeading);
        this.driverPosition.writeToParcel(parcel, flags);
        // The state is stored by its enum name so the Parcel constructor can restore it with
        // valueOf.
        parcel.writeString(this.state.toString());
        this.hitchhikerPosition.writeToParcel(parcel, flags);
        parcel.writeParcelable(this.icon, flags);
    }
}
