/*
 * Holds a user's id, SocialAuth Profile, provider, phone number and chat id, and moves that record
 * between Parcels, SharedPreferences, signup records and JSON. The Parcel constructor, load,
 * fromSignupRecord and fromJson read it in; writeToParcel, save, toRequestParams and toJson write
 * it out. A missing birth date is carried as -1 for year, day and month in the Parcel, JSON and
 * request forms. A missing id is left out of JSON and request output but written as -1 to a
 * Parcel. Only phoneNumber has a setter.
 */
package com.syranix.free.signup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.syranix.free.util.JsonUtils;
import com.syranix.free.util.json.reader.ObjectReader;
import com.syranix.free.util.json.writer.NestedWriter;
import com.syranix.free.util.json.writer.ObjectWriter;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.util.BirthDate;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfil implements Parcelable {

    /**
     * Rebuilds instances for Android's Parcelable machinery through the UserProfil(Parcel)
     * constructor.
     */
    public static final Creator CREATOR = new UserProfilCreator();

    /**
     * Null when the user has no id; hasId and loadUserId report that case.
     */
    private Long id;
    private final Profile profile;
    private String provider;
    private String phoneNumber;
    private String chatId;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field in one
     * place without the other misaligns every read after it.
     */
    public UserProfil(Parcel source)
    {
        this.id = source.readLong();

        // a negative id marks a missing id
        if (this.id < 0)
        {
            this.id = null;
        }

        // Strings are read back with readString, so null values survive the round trip.
        this.provider = source.readString();
        this.phoneNumber = source.readString();
        this.chatId = source.readString();

        // The int flag tells whether profile fields follow: 0 means no profile was written, so
        // none are read.
        if (source.readInt() == 0)
        {
            this.profile = null;
        }
        else
        {
            this.profile = new Profile();
            // Profile strings are read in the order written: display name, email, first name, last
            // name, country, language, full name.
            this.profile.setDisplayName(source.readString());
            this.profile.setEmail(source.readString());
            this.profile.setFirstName(source.readString());
            this.profile.setLastName(source.readString());
            this.profile.setCountry(source.readString());
            this.profile.setLanguage(source.readString());
            this.profile.setFullName(source.readString());
            int year = source.readInt();
            int day = source.readInt();
            int month = source.readInt();
            // If any of the three is -1, the whole birth date is dropped, matching the three -1
            // values written for a null date.
            if ((year == -1) || (day == -1) || (month == -1))
            {
                this.profile.setDob(null);
            }
            else
            {
                BirthDate birthdate = new BirthDate();
                birthdate.setDay(day);
                birthdate.setMonth(month);
                birthdate.setYear(year);
                this.profile.setDob(birthdate);
            }
            // Then come gender, location, validated id, image URL and provider id, again in
            // written order.
            this.profile.setGender(source.readString());
            this.profile.setLocation(source.readString());
            this.profile.setValidatedId(source.readString());
            this.profile.setProfileImageURL(source.readString());
            this.profile.setProviderId(source.readString());
        }
    }

    /**
     * Stores the arguments as given. A null profile is accepted here but makes toJson,
     * toRequestParams and getLocation throw NullPointerException.
     */
    public UserProfil(Long id, Profile profile, String provider, String phoneNumber, String chatId)
    {
        this.id = id;
        this.profile = profile;
        this.provider = provider;
        this.phoneNumber = phoneNumber;
        this.chatId = chatId;
    }

    /**
     * Reads the record from the private UserProfil preferences file through UserProfileStore,
     * under the same name that save uses.
     */
    public static UserProfil load(Context context)
    {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("UserProfil", Context.MODE_PRIVATE);
        UserProfileStore userProfileStore = new UserProfileStore();

        UserProfil result = userProfileStore.loadProfile(sharedPreferences,
                "UserProfil");

        return result;
    }

    /**
     * Reads the named nested object from a signup record and returns null when that object is
     * absent.
     */
    public static UserProfil fromSignupRecord(ObjectReader reader,
                                              String objectBagName, Context context)
    {
        ObjectReader propBag = reader.getObject(objectBagName);
        if (propBag == null)
        {
            return null;
        }

        Long id = propBag.getLong("UserId");
        String provider = propBag.getString("Provider");
        String phoneNumber = propBag.getString("PhoneNumber");
        String chatId = propBag.getString("ChatId");

        // A Profile is always created here, so records from this path never have a null profile.
        Profile profil = new Profile();
        profil.setDisplayName(propBag.getString("DisplayName"));
        profil.setEmail(propBag.getString("Email"));
        profil.setFirstName(propBag.getString("FirstName"));
        profil.setLastName(propBag.getString("LastName"));
        profil.setCountry(propBag.getString("Country"));
        profil.setLanguage(propBag.getString("Language"));
        profil.setFullName(propBag.getString("FullName"));

        Integer birthdateYear = propBag.getInteger("BirthDate_Year");
        Integer birthdateDay = propBag.getInteger("BirthDate_Day");
        Integer birthdateMonth = propBag.getInteger("BirthDate_Month");

        // A birth date is kept only when all three parts are present and none is -1; otherwise it
        // is cleared.
        if ((birthdateYear == null) || (birthdateDay == null) || (birthdateMonth == null) ||
                (birthdateYear == -1) || (birthdateDay == -1) || (birthdateMonth == -1))
        {
            profil.setDob(null);
        }
        else
        {
            BirthDate birthdate = new BirthDate();
            birthdate.setDay(birthdateDay);
            birthdate.setMonth(birthdateMonth);
            birthdate.setYear(birthdateYear);
            profil.setDob(birthdate);
        }

        profil.setGender(propBag.getString("Gender"));
        profil.setLocation(propBag.getString("Location"));
        profil.setValidatedId(propBag.getString("ValidatedId"));
        profil.setProviderId(propBag.getString("ProviderId"));
        profil.setProfileImageURL(propBag.getString("ProfileImageURL"));

        UserProfil result = new UserProfil(id, profil, provider, phoneNumber, chatId);

        return result;
    }

    /**
     * Returns null unless IsRegistered is present and true, so an unregistered user yields no
     * profile even when other fields are filled.
     */
    public static UserProfil fromJson(JSONObject json)
    {
        Boolean isRegistered = JsonUtils.optBoolean(json, "IsRegistered");

        if (isRegistered == null)
        {
            return null;
        }

        if (!isRegistered.booleanValue())
        {
            return null;
        }

        // Here the id comes from the key Id, while signup records, toJson and request params use
        // UserId.
        Long id = JsonUtils.optLong(json, "Id");
        String provider = JsonUtils.optString(json, "Provider");
        String phoneNumber = JsonUtils.optString(json, "PhoneNumber");
        String chatId = JsonUtils.optString(json, "ChatId");

        // As in fromSignupRecord, a non-null Profile is always built.
        Profile profil = new Profile();
        profil.setDisplayName(JsonUtils.optString(json, "DisplayName"));
        profil.setEmail(JsonUtils.optString(json, "Email"));
        profil.setFirstName(JsonUtils.optString(json, "FirstName"));
        profil.setLastName(JsonUtils.optString(json, "LastName"));
        profil.setCountry(JsonUtils.optString(json, "Country"));
        profil.setLanguage(JsonUtils.optString(json, "Language"));
        profil.setFullName(JsonUtils.optString(json, "FullName"));

        Integer birthdateYear = JsonUtils.optInt(json, "BirthDate_Year");
        Integer birthdateDay = JsonUtils.optInt(json, "BirthDate_Day");
        Integer birthdateMonth = JsonUtils.optInt(json, "BirthDate_Month");

        // Same birth date rule as fromSignupRecord.
        if ((birthdateYear == null) || (birthdateDay == null) || (birthdateMonth == null) ||
                (birthdateYear == -1) || (birthdateDay == -1) || (birthdateMonth == -1))
        {
            profil.setDob(null);
        }
        else
        {
            BirthDate birthdate = new BirthDate();
            birthdate.setDay(birthdateDay);
            birthdate.setMonth(birthdateMonth);
            birthdate.setYear(birthdateYear);
            profil.setDob(birthdate);
        }

        profil.setGender(JsonUtils.optString(json, "Gender"));
        profil.setLocation(JsonUtils.optString(json, "Location"));
        profil.setValidatedId(JsonUtils.optString(json, "ValidatedId"));
        profil.setProviderId(JsonUtils.optString(json, "ProviderId"));
        profil.setProfileImageURL(JsonUtils.optString(json, "ProfileImageURL"));

        UserProfil result = new UserProfil(id, profil, provider, phoneNumber, chatId);

        return result;
    }

    /**
     * A null profil clears the stored record instead of writing one. Otherwise the store writes
     * every field and commit saves them synchronously.
     */
    public static void save(Context context, UserProfil profil)
    {
        if (profil == null)
        {
            clear(context);
        }
        else
        {
            SharedPreferences.Editor sharedPreferencesEditor =
                    context.getSharedPreferences("UserProfil", Context.MODE_PRIVATE).edit();
            UserProfileStore userProfileStore = new UserProfileStore();

            userProfileStore.saveProfile(sharedPreferencesEditor,
                    "UserProfil", profil);

            sharedPreferencesEditor.commit();
        }
    }

    /**
     * Writes UserProfil_HasProfilSet as false, sets the strings to null and the birth date parts
     * to -1, matching the missing-date convention. UserId alone is removed outright.
     */
    public static void clear(Context context)
    {
        SharedPreferences.Editor sharedPreferencesEditor = context
                .getSharedPreferences("UserProfil", Context.MODE_PRIVATE).edit();

        sharedPreferencesEditor.putBoolean("UserProfil_HasProfilSet", false);
        sharedPreferencesEditor.putString("UserProfil_DisplayName", null);
        sharedPreferencesEditor.putString("UserProfil_Email", null);
        sharedPreferencesEditor.putString("UserProfil_FirstName", null);
        sharedPreferencesEditor.putString("UserProfil_LastName", null);
        sharedPreferencesEditor.putString("UserProfil_Country", null);
        sharedPreferencesEditor.putString("UserProfil_Language", null);
        sharedPreferencesEditor.putString("UserProfil_FullName", null);
        sharedPreferencesEditor.putInt("UserProfil_BirthDate_Year", -1);
        sharedPreferencesEditor.putInt("UserProfil_BirthDate_Day", -1);
        sharedPreferencesEditor.putInt("UserProfil_BirthDate_Month", -1);
        sharedPreferencesEditor.putString("UserProfil_Gender", null);
        sharedPreferencesEditor.putString("UserProfil_Location", null);
        sharedPreferencesEditor.putString("UserProfil_ValidatedId", null);
        sharedPreferencesEditor.putString("UserProfil_ProfileImageURL", null);
        sharedPreferencesEditor.putString("UserProfil_ProviderId", null);
        sharedPreferencesEditor.putString("UserProfil_Provider", null);
        sharedPreferencesEditor.putString("UserProfil_PhoneNumber", null);
        sharedPreferencesEditor.putString("UserProfil_ChatId", null);
        sharedPreferencesEditor.remove("UserProfil_UserId");
        sharedPreferencesEditor.commit();
    }

    /**
     * Returns null when nothing is stored or the stored record has no id.
     */
    public static Long loadUserId(Context context)
    {
        UserProfil userProfil = load(context);

        if ((userProfil == null) || (userProfil.getId() == null))
        {
            return null;
        }

        return userProfil.getId();
    }

    /**
     * Writes the record under bagName with the same keys and the same -1 birth date convention as
     * toJson. UserId is omitted when id is null, and profile must be non-null.
     */
    public ObjectWriter toRequestParams(NestedWriter writer, String bagName)
    {
        ObjectWriter bagWriter = writer.putObject(bagName);
        // Without braces, only the UserId line is conditional; the lines after it are always
        // written.
        if (this.id != null)
        bagWriter.putValue("UserId", this.id);
        bagWriter.putValue("Provider", this.provider);
        bagWriter.putValue("Email", this.profile.getEmail());
        bagWriter.putValue("FirstName", this.profile.getFirstName());
        bagWriter.putValue("LastName", this.profile.getLastName());
        bagWriter.putValue("Country", this.profile.getCountry());
        bagWriter.putValue("FullName", this.profile.getFullName());
        bagWriter.putValue("Language", this.profile.getLanguage());
        bagWriter.putValue("DisplayName", this.profile.getDisplayName());

        // The birth date parts are written together: a Profile with a birth date yields its three
        // values, otherwise -1 for each, which both readers treat as no date.
        if (this.profile.getDob() != null)
        {
            bagWriter.putValue("BirthDate_Year", this.profile.getDob().getYear());
            bagWriter.putValue("BirthDate_Day", this.profile.getDob().getDay());
            bagWriter.putValue("BirthDate_Month", this.profile.getDob().getMonth());
        }
        else
        {
            bagWriter.putValue("BirthDate_Year", -1);
            bagWriter.putValue("BirthDate_Day", -1);
            bagWriter.putValue("BirthDate_Month", -1);
        }

        bagWriter.putValue("Gender", this.profile.getGender());
        bagWriter.putValue("Location", this.profile.getLocation());
        bagWriter.putValue("ValidatedId", this.profile.getValidatedId());
        bagWriter.putValue("ProfileImageURL", this.profile.getProfileImageURL());
        bagWriter.putValue("ProviderId", this.profile.getProviderId());
        bagWriter.putValue("PhoneNumber", this.getPhoneNumber());
        bagWriter.putValue("ChatId", this.chatId);
        return bagWriter;
    }

    /**
     * May be null only for records built by the constructor with a null profile, or read from a
     * Parcel whose flag is 0.
     */
    public Profile getProfile()
    {
        return this.profile;
    }

    /**
     * The only setter. It changes the phone number in memory, and save must be called to store it.
     */
    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    public String getProvider()
    {
        return this.provider;
    }

    public Long getId()
    {
        return this.id;
    }

    public boolean hasId()
    {
        return this.id != null;
    }
    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Picks the first available of: the full name, first and last name joined by a space, either
     * of those alone, then the display name. For example, with no full name, first name X and last
     * name Y give X Y, and last name Y alone gives Y. With nothing set, or no profile, the result
     * is null.
     */
    public String getFullDisplayName()
    {
        String result = null;
        if (profile != null)
        {
            if (profile.getFullName() != null)
            {
                result = profile.getFullName();
            }
            else if (profile.getFirstName() != null || profile.getLastName() != null)
            {
                if (profile.getFirstName() != null)
                {
                    result = profile.getFirstName();
                    if (profile.getLastName() != null)
                    {
                        result += " " + profile.getLastName();
                    }
                }
                else
                {
                    result = profile.getLastName();
                }
            }
            else if (profile.getDisplayName() != null)
            {
                result = profile.getDisplayName();
            }
        }

        return result;
    }

    /**
     * Dereferences profile, so it must be non-null; the result is simply the profile's location or
     * null.
     */
    public String getLocation()
    {
        String location = null;

        if (profile.getLocation() != null)
        {
            location = profile.getLocation();
        }

        return location;
    }

    /**
     * Builds a JSON object with the same keys fromSignupRecord reads, the birth date as -1 triples
     * when absent, and UserId only when id is set. fromJson expects IsRegistered and Id, which
     * this output does not contain.
     */
    public JSONObject toJson() throws JSONException
    {
        JSONObject result = new JSONObject();
        if (this.id != null)
        result.put("UserId", this.id);

        result.put("Provider", this.provider);
        result.put("Email", this.profile.getEmail());
        result.put("FirstName", this.profile.getFirstName());
        result.put("LastName", this.profile.getLastName());
        result.put("Country", this.profile.getCountry());
        result.put("FullName", this.profile.getFullName());
        result.put("Language", this.profile.getLanguage());
        result.put("DisplayName", this.profile.getDisplayName());

        // Same -1 convention as toRequestParams.
        if (this.profile.getDob() != null)
        {
            result.put("BirthDate_Year", this.profile.getDob().getYear());
            result.put("BirthDate_Day", this.profile.getDob().getDay());
            result.put("BirthDate_Month", this.profile.getDob().getMonth());
        }
        else
        {
            result.put("BirthDate_Year", -1);
            result.put("BirthDate_Day", -1);
            result.put("BirthDate_Month", -1);
        }

        result.put("Gender", this.profile.getGender());
        result.put("Location", this.profile.getLocation());
        result.put("ValidatedId", this.profile.getValidatedId());
        result.put("ProfileImageURL", this.profile.getProfileImageURL());
        result.put("ProviderId", this.profile.getProviderId());
        // PhoneNumber goes through its getter while ChatId reads the field directly; both give the
        // stored value.
        result.put("PhoneNumber", this.getPhoneNumber());
        result.put("ChatId", this.chatId);

        return result;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getChatId() {
        return chatId;
    }

    /**
     * Field order here is the contract with the UserProfil(Parcel) constructor. The order is id,
     * provider, phone, chat id, a profile flag, then the profile strings, birth date year, day and
     * month, and the remaining strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id is written as -1, which the reader turns back into null.
        if (this.id == null)
        {
            dest.writeLong(-1);
        }
        else
        {
            dest.writeLong(this.id);
        }

        dest.writeString(this.provider);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.chatId);

        // The flag, 0 or 1, tells the reader whether to expect the profile fields.
        if (this.profile == null)
        {
            dest.writeInt(0);
        }
        else
        {
            dest.writeInt(1);

            dest.writeString(this.profile.getDisplayName());
            dest.writeString(this.profile.getEmail());
            dest.writeString(this.profile.getFirstName());
            dest.writeString(this.profile.getLastName());
            dest.writeString(this.profile.getCountry());
            dest.writeString(this.profile.getLanguage());
            dest.writeString(this.profile.getFullName());

            if (this.profile.getDob() == null)
            {
                dest.writeInt(-1);
                dest.writeInt(-1);
                dest.writeInt(-1);
            }
            else
            {
                // The birth date goes as year, day, month, the same order the reader uses.
                dest.writeInt(this.profile.getDob().getYear());
                dest.writeInt(this.profile.getDob().getDay());
                dest.writeInt(this.profile.getDob().getMonth());
            }

            dest.writeString(this.profile.getGender());
            dest.writeString(this.profile.getLocation());
            dest.writeString(this.profile.getValidatedId());
            dest.writeString(this.profile.getProfileImageURL());
            dest.writeString(this.profile.getProviderId());
        }
    }
}
