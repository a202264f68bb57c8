/*
 * Round-trips a UserProfil through three forms: request params written to JSON and read back by
 * fromSignupRecord, a Parcel, and toJson/fromJson as a server answer would carry it. The sample
 * helper builds the same name, town, phone and chat id each time, with an optional id and birth
 * date.
 */
package com.syranix.free.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.syranix.free.util.json.reader.impl.JsonObjectReader;
import com.syranix.free.util.json.writer.impl.JsonObjectWriter;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.util.BirthDate;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserProfilTest {
    /**
     * id may be null. withBirthDate chooses between a full date and no date at all.
     */
    private static UserProfil sample(Long id, boolean withBirthDate) {
        Profile profile = new Profile();
        profile.setFirstName("Ann");
        profile.setLastName("Lee");
        profile.setLocation("Lyon");
        if (withBirthDate) {
            BirthDate dob = new BirthDate();
            dob.setYear(1990);
            dob.setMonth(12);
            dob.setDay(31);
            profile.setDob(dob);
        }
        return new UserProfil(id, profile, "facebook", "+33123456789", "chat-1");
    }

    /** A co-traveler kept in the ride store and the profile handed between screens keep id and birth date. */
    @Test
    public void storedAndParcelledProfilesComeBackWhole() {
        JsonObjectWriter writer = new JsonObjectWriter(new JSONObject());
        // Written under the key "UserProfil" and read back under the same key; the two keys must
        // match.
        sample(42L, true).toRequestParams(writer, "UserProfil");
        UserProfil stored = UserProfil.fromSignupRecord(new JsonObjectReader(writer.toJsonObject()), "UserProfil",
                RuntimeEnvironment.getApplication());
        assertEquals(Long.valueOf(42), stored.getId());
        assertEquals(12, stored.getProfile().getDob().getMonth());
        assertEquals("Ann Lee", stored.getFullDisplayName());

        Parcel parcel = Parcel.obtain();
        sample(null, true).writeToParcel(parcel, 0);
        // Rewinds to the start, else the constructor would read from the end of the written data.
        parcel.setDataPosition(0);
        UserProfil parcelled = new UserProfil(parcel);
        // A null id survives the parcel as null, not as 0.
        assertNull(parcelled.getId());
        assertEquals(1990, parcelled.getProfile().getDob().getYear());
        assertEquals(12, parcelled.getProfile().getDob().getMonth());
        assertEquals(31, parcelled.getProfile().getDob().getDay());
        assertEquals("chat-1", parcelled.getChatId());
    }

    /** The server answers with the profile the app sent, under "Id" and flagged "IsRegistered". */
    @Test
    public void serverProfileIsTakenOnlyWhenRegistered() throws Exception {
        JSONObject json = sample(7L, false).toJson();
        // Without a birth date, the month is written as -1.
        assertEquals(-1, json.getInt("BirthDate_Month"));
        // toJson names the id "UserId" while fromJson reads "Id", so it is renamed here. A missing
        // or false IsRegistered still yields null.
        json.put("Id", json.remove("UserId"));
        assertNull(UserProfil.fromJson(json));
        json.put("IsRegistered", false);
        assertNull(UserProfil.fromJson(json));

        json.put("IsRegistered", true);
        UserProfil back = UserProfil.fromJson(json);
        assertEquals(Long.valueOf(7), back.getId());
        // The -1 month reads back as no birth date at all.
        assertNull(back.getProfile().getDob());
        assertEquals("Lyon", back.getLocation());
        assertEquals("+33123456789", back.getPhoneNumber());
    }
}
