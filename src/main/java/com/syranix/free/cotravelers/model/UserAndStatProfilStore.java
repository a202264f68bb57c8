/*
 * Lets PreferenceListStore save and load UserAndStatProfil entries by key prefix. The profile goes
 * under key+"_UserProfil" and the stats under key+"_UserStats", each through its own store. The
 * avatar and default-image flag are not stored, so every read instance starts with the default
 * avatar, and its flag is recomputed from the profile.
 */
package com.syranix.free.cotravelers.model;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.syranix.free.signup.UserProfileStore;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.util.PreferenceValueCodec;

public class UserAndStatProfilStore implements PreferenceValueCodec {

	/**
	 * Used only to build the default avatar in the constructor.
	 */
	private Resources resources;

	public UserAndStatProfilStore(Resources resources) {
		this.resources = resources;
	}

	public UserAndStatProfil read(SharedPreferences preferences, String key) {
		UserProfil profil = new UserProfileStore().loadProfile(preferences, key+"_UserProfil");
		UserStats stats = new UserStatsStore().read(preferences, key+"_UserStats");
		return new UserAndStatProfil(resources, profil, stats);
	}

	public void write(SharedPreferences.Editor editor, String key, UserAndStatProfil object) {
		new UserProfileStore().saveProfile(editor, key+"_UserProfil", object.profile);
		new UserStatsStore().write(editor, key+"_UserStats", object.stats);
	}
	@Override
	public void writeValue(SharedPreferences.Editor editor, String key, Object object) {
		write(editor, key, (UserAndStatProfil)object);
	}

	@Override
	public Object readValue(SharedPreferences preferences, String key) {
		return read(preferences, key);
	}

}
