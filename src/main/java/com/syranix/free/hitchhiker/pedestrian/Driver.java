/*
 * Holds one driver's ride offer to a pedestrian: positions, duration with the hitchhiker,
 * cost-sharing terms, certificate, stats, an optional profile and a rounded avatar bitmap. The
 * JSON constructor parses nested objects through helpers that turn failures into null or empty
 * values. It then delegates to the private constructor, which also loads the avatar. Instances
 * travel between activities as Parcelables, so writeToParcel and the Parcel constructor must keep
 * exactly the same field order, with presence flags only for the profile and the destination.
 */
package com.syranix.free.hitchhiker.pedestrian;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.syranix.free.R;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.bitmap.ShapeType;
import com.syranix.free.cotravelers.model.UserStats;
import com.syranix.free.customActivity.Certificate;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.signup.image.ImageLoader;
import com.syranix.free.signup.signUp.SocialProvider;
import com.syranix.free.util.GeoPoint;
import com.syranix.free.util.JsonUtils;

import org.json.JSONObject;

public class Driver implements Parcelable {

    /**
     * Android looks up this static CREATOR field when unparcelling, for example when
     * DriverActivity calls getParcelable("Driver").
     */
    public static final Parcelable.Creator CREATOR = new DriverCreator();
    private UserProfil userProfil;
    private Long driverId;
    private GeoPoint meetingPoint;
    private GeoPoint destination;
    private GeoPoint dropOffPosition;
    private GeoPoint driverPosition;
    private Bitmap avatar;
    private Long durationWithHitchhiker;
    private boolean costSharing;
    private float cost;
    private float pricePerKm;
    private String currency;
    private String payPalMail;
    private Certificate certificate;
    private UserStats userStats;

    /**
     * Stores every parsed value and builds the avatar; resources and imageLoader are used only
     * here and are not kept.
     */
    private Driver(final Resources resources, final ImageLoader imageLoader, GeoPoint destination, UserProfil userProfil, UserStats userStats, Long driverId, GeoPoint driverPosition, GeoPoint dropOffPosition, GeoPoint meetingPoint,
                   Long durationWithHitchhiker, boolean costSharing, float cost2, float pricePerKm, String currency, String payPalMail, Certificate certificate) {
        this.driverId = driverId;
        this.driverPosition = driverPosition;
        this.dropOffPosition = dropOffPosition;
        this.destination = destination;
        this.durationWithHitchhiker = durationWithHitchhiker;
        this.meetingPoint = meetingPoint;
        this.costSharing = costSharing;
        this.cost = cost2;
        this.pricePerKm = pricePerKm;
        this.currency = currency;
        this.payPalMail = payPalMail;
        this.certificate = certificate;
        this.userProfil = userProfil;
        this.userStats = userStats;
        // A remote picture needs a profile image URL and is loaded at the pixel size of
        // top_activity_user_icon_dim; otherwise the bundled default avatar drawable is decoded.
        if (userProfil != null && userProfil.getProfile() != null && userProfil.getProfile().getProfileImageURL() != null) {
            final int size = resources.getDimensionPixelSize(R.dimen.top_activity_user_icon_dim);
            avatar = imageLoader.loadBitmap(SocialProvider.getPictureUrl(userProfil.getProfile()), size);
        } else {
            avatar = BitmapFactory.decodeResource(resources, R.drawable.avatar_without_plus);
        }
        // Both sources go through the same rounded-rectangle crop, so the stored avatar has one
        // shape; the Parcel constructor later reuses this cropped bitmap without cropping again.
        avatar = DisplayUtils.cropToShape(avatar, ShapeType.ROUNDED_RECTANGLE);
    }

    /**
     * Missing or malformed nested objects become null fields (empty stats) instead of exceptions;
     * see the parse helpers below.
     */
    public Driver(final Resources resources, final ImageLoader imageLoader, final JSONObject object) {
        // Arguments follow the private constructor's parameter order, not the JSON layout; Cost
        // and PriceByKm are unboxed with floatValue() before being passed as primitives.
        this(resources, imageLoader, GeoPoint.fromNestedJson(object, "DriverDestination"), parseUserProfil(object), parseUserStats(object), JsonUtils.optLong(object, "DriverId"),
                GeoPoint.fromNestedJson(object, "DriverCurrentPosition"),
                GeoPoint.fromNestedJson(object, "DropOffPosition"),
                GeoPoint.fromNestedJson(object, "MeetingPoint"),
                JsonUtils.optLong(object, "DurationWithHicthhiker"),
                JsonUtils.optBoolean(object, "CostSharing"),
                JsonUtils.optFloat(object, "Cost").floatValue(),
                JsonUtils.optFloat(object, "PriceByKm").floatValue(),
                JsonUtils.optString(object, "Currency"),
                JsonUtils.optString(object, "PayPalMail"),
                new Certificate("DriverCertificate", object));
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a read on one side shifts every later value on the other.
     */
    public Driver(final Parcel parcel) {
        driverId = parcel.readLong();
        // driver position :
        final int driverPosition_lat = parcel.readInt();
        final int driverPosition_lon = parcel.readInt();
        driverPosition = new GeoPoint(driverPosition_lat, driverPosition_lon);
        // dropOff position :
        final int dropOffPosition_lat = parcel.readInt();
        final int dropOffPosition_lon = parcel.readInt();
        dropOffPosition = new GeoPoint(dropOffPosition_lat, dropOffPosition_lon);
        // meeting point :
        final int meetingPoint_lat = parcel.readInt();
        final int meetingPoint_lon = parcel.readInt();
        meetingPoint = new GeoPoint(meetingPoint_lat, meetingPoint_lon);

        durationWithHitchhiker = parcel.readLong();

        // Written as 1 or 0, so any positive int reads back as true.
        costSharing = parcel.readInt() > 0;

        cost = parcel.readFloat();
        pricePerKm = parcel.readFloat();
        currency = parcel.readString();
        payPalMail = parcel.readString();

        // Certificate and UserStats read their own slices in place, so their positions here must
        // match the certificate and stats calls in writeToParcel.
        certificate = new Certificate(parcel);

        // The Bitmap class loader lets the parcel recreate the avatar written with
        // writeParcelable.
        avatar = parcel.readParcelable(android.graphics.Bitmap.class.getClassLoader());

        userStats = new UserStats(parcel);

        // A flag of 1 is followed by a UserProfil; 0 means no profile, and nothing else was
        // written for it.
        if (parcel.readInt() > 0) {
            userProfil = new UserProfil(parcel);
        } else {
            userProfil = null;
        }

        // The destination comes last and only behind a 1 flag, so it may be null, unlike the three
        // unflagged positions above.
        if (parcel.readInt() > 0) {
            final int destination_lat = parcel.readInt();
            final int destination_lon = parcel.readInt();
            destination = new GeoPoint(destination_lat, destination_lon);
        } else destination = null;
    }

    /**
     * Returns null when DriverUserProfil is missing or UserProfil.fromJson throws; every exception
     * is swallowed, and DriverActivity.showDriverInfo shows a default name for the null profile.
     */
    private static UserProfil parseUserProfil(final JSONObject object) {
        UserProfil userProfil = null;

        try {
            final JSONObject jsonDriverProfile = object.getJSONObject("DriverUserProfil");
            userProfil = UserProfil.fromJson(jsonDriverProfile);
        } catch (final Exception e) {
        }
        final UserProfil tempResult = userProfil;
        return tempResult;
    }

    /**
     * Stats are read from the same DriverUserProfil object as the profile; without it they are
     * empty stats, never null, since writeToParcel writes them.
     */
    private static UserStats parseUserStats(final JSONObject object) {
        // Starting from new UserStats() means a throw during the lookup or fromJson leaves this
        // empty default in place.
        UserStats userStats = new UserStats();

        try {
            final JSONObject jsonDriverProfile = object.getJSONObject("DriverUserProfil");
            userStats = UserStats.fromJson(jsonDriverProfile);
        } catch (final Exception e) {
        }
        final UserStats tempResult = userStats;
        return tempResult;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public GeoPoint getDropOffPosition() {
        return dropOffPosition;
    }

    public long getDurationWithHitchhiker() {
        return durationWithHitchhiker;
    }

    public GeoPoint getDriverPosition() {
        return driverPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public GeoPoint getMeetingPoint() {
        return meetingPoint;
    }

    public boolean isCostSharing() {
        return costSharing;
    }

    public float getCost() {
        return cost;
    }

    public String getCurrency() {
        return currency;
    }

    public Certificate getCertificate() {
        return certificate;
    }

    public GeoPoint getDestination() {
        return destination;
    }

    public UserProfil getUserProfil() {
        return userProfil;
    }

    public UserStats getUserStats() {
        return userStats;
    }

    /**
     * Returns the profile's phone number, or null when no profile was parsed.
     */
    public String getUserName() {
        return userProfil != null ? userProfil.getPhoneNumber() : null;

    }

    public float getPricePerKm() {
        return pricePerKm;
    }

    public String getPayPalMail() {
        return payPalMail;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeLong(driverId);
        parcel.writeInt(driverPosition.getLatitudeE6());
        parcel.writeInt(driverPosition.getLongitudeE6());
        parcel.writeInt(dropOffPosition.getLatitudeE6());
        parcel.writeInt(dropOffPosition.getLongitudeE6());
        parcel.writeInt(meetingPoint.getLatitudeE6());
        parcel.writeInt(meetingPoint.getLongitudeE6());
        parcel.writeLong(durationWithHitchhiker);
        // Encoded as 1 or 0 for the int read in the Parcel constructor.
        if (costSharing) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
        }
        parcel.writeFloat(cost);
        parcel.writeFloat(pricePerKm);
        parcel.writeString(currency);
        parcel.writeString(payPalMail);
        certificate.writeToParcel(parcel, flags);
        parcel.writeParcelable(avatar, flags);
        userStats.writeToParcel(parcel, flags);
        // Presence flag for the optional profile, checked by the reader before it builds a
        // UserProfil.
        if (userProfil != null) {
            parcel.writeInt(1);
            userProfil.writeToParcel(parcel, flags);
        } else {
            parcel.writeInt(0);
        }
        // Written last, behind its own flag, matching the final read in the Parcel constructor.
        if (destination != null) {
            parcel.writeInt(1);
            parcel.writeInt(destination.getLatitudeE6());
            parcel.writeInt(destination.getLongitudeE6());
        } else {
            parcel.writeInt(0);
        }
    }
}
