/*
 * Groups a hitchhiker's configuration, statistics, user profile and certificate, built from the
 * same JSON object as Hitchhiker or restored from a Parcel. When the nested profile is missing or
 * malformed, JSON parsing falls back to a null user profile and an empty UserStats, so callers
 * must check getUserProfile for null. The Parcel form marks the optional profile with an int flag.
 */
package com.syranix.free.hitchhiker.car;

import android.os.Parcel;
import android.os.Parcelable;

import com.syranix.free.cotravelers.model.UserStats;
import com.syranix.free.customActivity.Certificate;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.util.JsonUtils;

import org.brickred.socialauth.Profile;
import org.json.JSONObject;

public class HitchhikerProfil implements Parcelable {
    public static final Creator CREATOR = new HitchhikerProfilCreator();
    private final HitchhikerConfiguration configuration;
    private UserStats stats;
    private UserProfil userProfile;
    private Certificate certificate;

    public HitchhikerProfil(JSONObject json) {
        // The configuration values come from top-level keys, while the profile and the stats are
        // both read from the nested UserProfil object.
        this.configuration = new HitchhikerConfiguration(JsonUtils.optLong(json, "MinimumDistanceGain").longValue(), JsonUtils.optFloat(json, "MinimumRelativeGain").floatValue(), JsonUtils.optInt(json, "SeatNbr").intValue());
        try {
            this.userProfile = UserProfil.fromJson(json.getJSONObject("UserProfil"));
        } catch (Exception e) {
            this.userProfile = null;
        }
        // Stats are parsed separately, so a failed profile parse can still leave parsed stats.
        try {
            this.stats = UserStats.fromJson(json.getJSONObject("UserProfil"));
        } catch (Exception e) {
            this.stats = new UserStats();
        }
        this.certificate = new Certificate("UserCertificate", json);
    }

    /**
     * A flag above 0 means a serialized UserProfil follows; writeToParcel writes 1 or 0 for it.
     */
    public HitchhikerProfil(Parcel parcel) {
        this.configuration = new HitchhikerConfiguration(parcel);
        this.stats = new UserStats(parcel);
        if (parcel.readInt() > 0) {
            this.userProfile = new UserProfil(parcel);
        } else {
            this.userProfile = null;
        }
        this.certificate = new Certificate(parcel);
    }

    public HitchhikerConfiguration getConfiguration() {
        return this.configuration;
    }

    public UserStats getStats() {
        return this.stats;
    }

    public UserProfil getUserProfile() {
        return this.userProfile;
    }

    public Certificate getCertificate() {
        return this.certificate;
    }

    /**
     * The social profile of the hitchhiker, or null without a user profile.
     */
    public Profile getIdentity() {
        return this.userProfile == null ? null : this.userProfile.getProfile();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        this.configuration.writeToParcel(parcel, flags);
        this.stats.writeToParcel(parcel, flags);
        if (this.userProfile != null) {
            parcel.writeInt(1);
            this.userProfile.writeToParcel(parcel, flags);
        } else {
            parcel.writeInt(0);
        }
        this.certificate.writeToParcel(parcel, flags);
    }
}
