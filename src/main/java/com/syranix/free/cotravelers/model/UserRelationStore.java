/*
 * Stores one UserRelation in preferences under three keys built from a prefix: key+"_userId",
 * key+"_rating" and key+"_lastRideDate". A null rating is stored by removing its key. A missing
 * rating reads as -1, which turns back into null. A missing id reads as -1 and a missing date as
 * 0.
 */
package com.syranix.free.cotravelers.model;

import android.content.SharedPreferences;

import com.syranix.free.util.PreferenceValueCodec;

public class UserRelationStore implements PreferenceValueCodec {

	public UserRelation read(SharedPreferences preferences, String key) {
		long lastRideDate = preferences.getLong(key+"_lastRideDate", 0);
		long userId = preferences.getLong(key+"_userId", -1);
		Float rating = preferences.getFloat(key+"_rating", -1);
		// For example, a stored 4.5 is kept as is, while an absent key gives -1 and then null.
		if (rating < 0) {
			rating = null;
		}
		return new UserRelation(userId, rating, lastRideDate);
	}

	public void write(SharedPreferences.Editor editor, String key, UserRelation object) {
		if (object.rating != null) {
			editor.putFloat(key+"_rating", object.rating);
		} else {
			// Removing the key keeps an older rating stored under the same prefix from coming back
			// on the next read.
			editor.remove(key+"_rating");
		}
		editor.putLong(key+"_userId", object.userId);
		editor.putLong(key+"_lastRideDate", object.lastRideDate);
	}
	@Override
	public void writeValue(SharedPreferences.Editor editor, String key, Object object) {
		write(editor, key, (UserRelation)object);
	}

	@Override
	public Object readValue(SharedPreferences preferences, String key) {
		return read(preferences, key);
	}

}
