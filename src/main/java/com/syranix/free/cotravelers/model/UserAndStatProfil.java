/*
 * Pairs a user's profile with their stats and a display avatar, and builds them from JSON, a
 * reader record, preferences (through UserAndStatProfilStore) or a Parcel. Each new instance
 * starts with a bundled avatar resource cropped to a rounded rectangle; loadAvatar may later
 * replace it with the image at the profile URL. saveFromJson stores the user's own profile and
 * stats plus the co-traveler list, writing to the same "CoTravelers" file that CoTravelersLoader
 * reads. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.syranix.free.cotravelers.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.syranix.free.R;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.bitmap.ShapeType;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.signup.image.ImageLoader;
import com.syranix.free.signup.signUp.SocialProvider;
import com.syranix.free.util.PreferenceListStore;
import com.syranix.free.util.json.reader.ObjectReader;
import com.syranix.free.util.json.writer.NestedWriter;
import com.syranix.free.util.json.writer.ObjectWriter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAndStatProfil implements Parcelable {

	/**
	 * Package-private so UserAndStatProfilStore can read the profile and stats directly.
	 */
	final UserProfil profile;
	final UserStats stats;
	private Bitmap avatar;
	/**
	 * True when there was no image URL at construction, or when the last avatar load returned no
	 * bitmap.
	 */
	private boolean defaultImage;

	public UserAndStatProfil(Resources resources, UserProfil profil, UserStats stats) {
		// A null profile, inner profile or URL each make the flag true, without throwing.
		this.defaultImage = profil == null || profil.getProfile() == null || profil.getProfile().getProfileImageURL() == null;
		this.profile = profil;
		this.stats = stats;
		
		avatar = DisplayUtils.cropToShape(BitmapFactory.decodeResource(resources, R.drawable.avatar_without_plus), ShapeType.ROUNDED_RECTANGLE);
	}
	
	public UserAndStatProfil(Parcel input) {
		profile = new UserProfil(input);
		stats = new UserStats(input);
		// Read order is profile, stats, avatar, flag, matching writeToParcel.
		avatar = input.readParcelable(Bitmap.class.getClassLoader());
		defaultImage = input.readInt()>0;
	}

	public static UserAndStatProfil fromReader(ObjectReader reader, String fieldName, Context context) {
		ObjectReader record = reader.getObject(fieldName);
		// A missing record gives null rather than an instance with default values.
		if (record == null) {
			return null;
		}
		UserProfil profil = UserProfil.fromSignupRecord(record, "UserProfil", context);
		UserStats stats = UserStats.fromReader(record, "UserStats");
		return new UserAndStatProfil(context.getResources(), profil, stats);
	}

	/**
	 * Both parts read from the same object; UserStats.fromJson looks inside it for "UserStat" and
	 * "UserRelations".
	 */
	public static UserAndStatProfil fromJson(JSONObject json, Resources resources) {
		UserProfil profil = UserProfil.fromJson(json);
		UserStats stats = UserStats.fromJson(json);
		return new UserAndStatProfil(resources, profil, stats);
	}
	
	/**
	 * Entries that fail getJSONObject are logged and skipped, so the result can be shorter than
	 * the array. A null array gives an empty list.
	 */
	public static List listFromJson(JSONArray json, Resources resources) {
		List profils = new ArrayList();
		if (json != null) {
			for (int i = 0; i < json.length(); i++) {
				try {
					profils.add(fromJson(json.getJSONObject(i), resources));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return profils;
	}
	
	/**
	 * Returns false only when "UserProfil" is missing or unreadable, and then nothing is saved. A
	 * missing "CoTravelers" array still returns true and leaves the stored list unchanged.
	 */
	public static boolean saveFromJson(JSONObject json, Context context) {
		UserAndStatProfilStore store = new UserAndStatProfilStore(context.getResources());

		try {
			UserAndStatProfil userAndStat = fromJson(json.getJSONObject("UserProfil"),
					context.getResources());
			UserProfil profil = userAndStat.getProfile();
			UserStats stats = userAndStat.getStats();
			UserProfil.save(context, profil);
			UserStats.save(context, stats);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		try {
			List coTravelers = listFromJson(json.getJSONArray("CoTravelers"), context.getResources());
			SharedPreferences preferences = context.getSharedPreferences("CoTravelers", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			PreferenceListStore.saveList(editor, coTravelers, store, "CoTravelers");
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	public ObjectWriter toWriter(NestedWriter writer, String fieldName) {
		ObjectWriter record = writer.putObject(fieldName);
		record.putValue("UserProfil", profile.toRequestParams(record, "UserProfil"));
		record.putValue("UserStats", stats.toWriter(record, "UserStats"));
		return record;
	}

	/**
	 * Without a URL nothing changes. On success the fetched bitmap is recycled right after
	 * cropping, and only the cropped result is kept. On failure the previous avatar stays, but the
	 * flag is set to true.
	 */
	public void loadAvatar(Resources resources, ImageLoader imageLoader) {
		if (profile.getProfile().getProfileImageURL() != null) {

			// The avatar size is taken in pixels from a dimension resource and passed to the image
			// loader.
			int avatarSize = resources.getDimensionPixelSize(R.dimen.top_activity_user_icon_dim);
			Bitmap bitmap = imageLoader.loadBitmap(SocialProvider.getPictureUrl(profile.getProfile()), avatarSize);
			if (bitmap != null) {
				
				avatar = DisplayUtils.cropToShape(bitmap, ShapeType.ROUNDED_RECTANGLE);
				bitmap.recycle();
				defaultImage = false;
			} else {
				Log.e("UserAndStatProfil", "loadBitmap : "+profile.getProfile().getProfileImageURL());
				defaultImage = true;
			}
		}
	}

	public boolean isDefaultImage() {
		return defaultImage;
	}

	public Bitmap getAvatar() {
		return avatar;
	}

	public UserProfil getProfile() {
		return profile;
	}

	public UserStats getStats() {
		return stats;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		profile.writeToParcel(out, flags);
		stats.writeToParcel(out, flags);
		out.writeParcelable(avatar, flags);
		// The flag is written as 1 or 0 and read back as true when greater than zero.
		out.writeInt(this.defaultImage?1:0);
	}
	
	public static final Parcelable.Creator CREATOR = new UserAndStatProfilCreator();

}
