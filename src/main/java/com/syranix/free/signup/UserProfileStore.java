/*
 * Flattens a UserProfil (a social-auth Profile plus user id, provider, phone number and chat id)
 * into separate SharedPreferences entries, and rebuilds it from them. Each key is the given prefix
 * followed by a field suffix. saveProfile only stages values on the caller's Editor, so nothing
 * persists until that editor is committed or applied. A boolean "_HasProfilSet" entry marks that a
 * profile was saved. The birth date uses -1 in all three parts to record absence, and a missing
 * user id is recorded by removing its key. writeValue and readValue expose the same pair through
 * PreferenceValueCodec.
 */
package com.syranix.free.signup;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.syranix.free.util.PreferenceValueCodec;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.util.BirthDate;

public class UserProfileStore implements PreferenceValueCodec {
	/**
	 * Returns null unless the presence flag is set; otherwise each string field is read with a
	 * null default, so a missing one comes back as null rather than failing.
	 */
	public UserProfil loadProfile(SharedPreferences prefs, String prefix){
		if (prefs.getBoolean(prefix+"_HasProfilSet", false)) {

			Profile profile = new Profile();
			profile.setDisplayName(prefs.getString(prefix+"_DisplayName", null));
			profile.setEmail(prefs.getString(prefix+"_Email", null));
			profile.setFirstName(prefs.getString(prefix+"_FirstName", null));
			profile.setLastName(prefs.getString(prefix+"_LastName", null));
			profile.setCountry(prefs.getString(prefix+"_Country", null));
			profile.setLanguage(prefs.getString(prefix+"_Language", null));
			profile.setFullName(prefs.getString(prefix+"_FullName", null));

			int year = prefs.getInt(prefix+"_BirthDate_Year", -1);
			int day = prefs.getInt(prefix+"_BirthDate_Day", -1);
			int month = prefs.getInt(prefix+"_BirthDate_Month", -1);
			// A birth date is restored only when all three parts are stored; a single -1 part,
			// such as year -1 with day 4 and month 7, leaves the date null.
			if(year!=-1 && day!=-1 && month!=-1) {
				BirthDate birthDate = new BirthDate();
				birthDate.setDay(day);
				birthDate.setMonth(month);
				birthDate.setYear(year);
				profile.setDob(birthDate);
			}
			else{
				profile.setDob((BirthDate) null);
			}

			profile.setGender(prefs.getString(prefix+"_Gender", null));
			profile.setLocation(prefs.getString(prefix+"_Location", null));
			profile.setValidatedId(prefs.getString(prefix+"_ValidatedId", null));
			profile.setProfileImageURL(prefs.getString(prefix+"_ProfileImageURL", null));
			profile.setProviderId(prefs.getString(prefix+"_ProviderId", null));

			String provider = prefs.getString(prefix+"_Provider", null);
			// The key is removed on save when the id is null, so the -1 default stands for no id;
			// any stored negative id is also turned into null.
			Long id = prefs.getLong(prefix+"_UserId", -1);
			if (id < 0)
				id = null;
			String phoneNumber = prefs.getString(prefix+"_PhoneNumber", null);

			String chatId = prefs.getString(prefix+"_ChatId", null);
			
			return new UserProfil(id, profile, provider, phoneNumber, chatId);
		}
		else {
			return null;
		}
	}

	/**
	 * Requires getProfile() to be non-null, since every profile field is read through it.
	 */
	public void saveProfile(Editor editor, String prefix, UserProfil userProfilToSave) {
		editor.putBoolean(prefix+"_HasProfilSet", true);
		editor.putString(prefix+"_DisplayName", userProfilToSave.getProfile().getDisplayName());
		editor.putString(prefix+"_Email", userProfilToSave.getProfile().getEmail());
		editor.putString(prefix+"_FirstName", userProfilToSave.getProfile().getFirstName());
		editor.putString(prefix+"_LastName", userProfilToSave.getProfile().getLastName());
		editor.putString(prefix+"_Country", userProfilToSave.getProfile().getCountry());
		editor.putString(prefix+"_Language", userProfilToSave.getProfile().getLanguage());
		editor.putString(prefix+"_FullName", userProfilToSave.getProfile().getFullName());
		if(userProfilToSave.getProfile().getDob()!=null) {
			editor.putInt(prefix+"_BirthDate_Year", userProfilToSave.getProfile().getDob().getYear());
			editor.putInt(prefix+"_BirthDate_Day", userProfilToSave.getProfile().getDob().getDay());
			editor.putInt(prefix+"_BirthDate_Month", userProfilToSave.getProfile().getDob().getMonth());
		} else {
			editor.putInt(prefix+"_BirthDate_Year", -1);
			editor.putInt(prefix+"_BirthDate_Day", -1);
			editor.putInt(prefix+"_BirthDate_Month", -1);
		}
		editor.putString(prefix+"_Gender", userProfilToSave.getProfile().getGender());
		editor.putString(prefix+"_Location", userProfilToSave.getProfile().getLocation());
		editor.putString(prefix+"_ValidatedId", userProfilToSave.getProfile().getValidatedId());
		editor.putString(prefix+"_ProfileImageURL", userProfilToSave.getProfile().getProfileImageURL());
		editor.putString(prefix+"_ProviderId", userProfilToSave.getProfile().getProviderId());

		editor.putString(prefix+"_Provider", userProfilToSave.getProvider());
		editor.putString(prefix+"_PhoneNumber", userProfilToSave.getPhoneNumber());
		
		editor.putString(prefix+"_ChatId", userProfilToSave.getChatId());

		// Removing the key instead of writing a sentinel lets loadProfile fall back to its -1
		// default and yield null.
		if(userProfilToSave.getId()!=null) {
			editor.putLong(prefix+"_UserId", userProfilToSave.getId());
		} else {
			editor.remove(prefix+"_UserId");
		}
	}

	@Override
	public void writeValue(Editor editor, String preferenceKey,	Object obj) {
		saveProfile(editor,preferenceKey, (UserProfil) obj);
	}

	@Override
	public Object readValue(SharedPreferences sharedPreferences,
							String preferenceKey) {
		return loadProfile(sharedPreferences, preferenceKey);
	}

}
