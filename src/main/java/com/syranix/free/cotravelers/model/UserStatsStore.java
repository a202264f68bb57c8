/*
 * Stores UserStats in preferences by appending field names directly to the key, so the key
 * "UserStats" gives names such as "UserStatsRating" and "UserStatsRidesNbr". Relations are saved
 * as a list under key+"user_relations" through UserRelationStore. Missing keys read back as a
 * rating of 5, zero votes, zero rides, no date and whatever list PreferenceListStore returns for
 * that key.
 */
package com.syranix.free.cotravelers.model;

import android.content.SharedPreferences;

import com.syranix.free.util.PreferenceListStore;
import com.syranix.free.util.PreferenceValueCodec;

import java.util.ArrayList;

public class UserStatsStore implements PreferenceValueCodec {

	public UserStats read(SharedPreferences preferences, String key) {
		float rating = preferences.getFloat(key+"Rating", 5);
		int usersVotesNbr = preferences.getInt(key+"UsersVotesNbr", 0);
		int ridesNbr = preferences.getInt(key+"RidesNbr", 0);
		// -1 is the missing-date default, and any negative value becomes null.
		Long lastRideDate = preferences.getLong(key+"LastRideDate", -1);
		if (lastRideDate < 0) {
			lastRideDate = null;
		}
		ArrayList relations = PreferenceListStore.loadList(preferences, new UserRelationStore(), key+"user_relations");
		return new UserStats(rating, usersVotesNbr, lastRideDate, ridesNbr, relations);
	}

	public void write(SharedPreferences.Editor editor, String key, UserStats object) {
		editor.putFloat(key+"Rating", object.rating);
		editor.putInt(key+"UsersVotesNbr", object.usersVotesNbr);
		editor.putInt(key+"RidesNbr", object.ridesNbr);
		editor.putFloat(key+"Rating", object.rating);
		if (object.lastRideDate != null) {
			editor.putLong(key+"LastRideDate", object.lastRideDate);
		} else {
			// Removing the key when the date is null makes a later read return null instead of an
			// old date.
			editor.remove(key+"LastRideDate");
		}
		PreferenceListStore.saveList(editor, object.relations, new UserRelationStore(), key+"user_relations");
	}
	@Override
	public void writeValue(SharedPreferences.Editor editor, String key, Object object) {
		write(editor, key, (UserStats)object);
	}

	@Override
	public Object readValue(SharedPreferences preferences, String key) {
		return read(preferences, key);
	}

}
