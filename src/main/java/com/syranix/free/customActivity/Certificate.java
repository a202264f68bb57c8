/*
 * Holds a user's certificate data: id, certificate name, name, city, birthday and a verified flag,
 * plus an age derived from the birthday. It can be built from a Parcel, from the "Certificate"
 * shared preferences, from a JSON object under a given key, or from HTTP headers whose names end
 * with a suffix. The JSON and header constructors fall back to an unverified, empty certificate
 * with age 18 when reading fails. save writes the same preference keys that the Context
 * constructor reads.
 */
package com.syranix.free.customActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.syranix.free.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class Certificate implements Parcelable {

	private Long id;
	private String certificateName;
	private String name;
	private String city;
	private String birthday;
	private boolean verified;
	/**
	 * Never stored or parceled. computeAge recomputes it from birthday, and it is 18 whenever no
	 * birthday could be parsed.
	 */
	private int age;
	
	
	public static final Parcelable.Creator<?> CREATOR = new CertificateCreator();


	public Long getId() {
		return id;
	}

	/** A certificate without one carries id 0. */
	public boolean hasId() {
		return id != null && id != 0L;
	}
	
	/**
	 * Field order must match writeToParcel: the verified flag as an int, then id, then the four
	 * strings.
	 */
	public Certificate(Parcel in) {
		verified = in.readInt()>0;
		id = in.readLong();
		certificateName = in.readString();
		name = in.readString();
		city = in.readString();
		birthday = in.readString();
		
		computeAge();
	}
	
	/**
	 * Fields other than the flag are read only when isCertified is true. An uncertified profile
	 * gets empty strings, id 0 and age 18, whatever else is stored.
	 */
	public Certificate(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("Certificate", Context.MODE_PRIVATE);
		verified = preferences.getBoolean("isCertified", false);
		
		if (verified) {
			id = preferences.getLong("id", 0L);
			certificateName=preferences.getString("certificateName", "");
			name=preferences.getString("name", "");
			city=preferences.getString("city", "");
			birthday=preferences.getString("birthday","");
			computeAge();
		}
		else {
			id = 0L;
			certificateName="";
			name="";
			city="";
			birthday="";
			age=18;
		}
		
		
		
	}
	
	/**
	 * Reads the object stored under suffix in response. A missing key or any failure resets the
	 * whole certificate to the unverified defaults, so it is never left partly filled.
	 */
	public Certificate(String suffix, JSONObject response) {
		try {
			JSONObject data = response.getJSONObject(suffix);
			
			verified=JsonUtils.optBoolean(data, "isCertified");
			id=JsonUtils.optLong(data, "id");
			certificateName=JsonUtils.optString(data, "certificateName");
			name=JsonUtils.optString(data, "name");
			city=JsonUtils.optString(data, "city");
			birthday=JsonUtils.optString(data, "birthday");
			
			computeAge();
		}
		catch (Exception e) {
			verified=false;
			id=0L;
			certificateName = "";
			name = "";
			city = "";
			birthday = "";
			age=18;
		}
	}
	
	/**
	 * Each value comes from the first header whose name is the field name plus suffix. A missing
	 * header gives an empty array, so the [0] access throws; that, or a parse error, sends control
	 * to the catch, which resets everything to the unverified defaults.
	 */
	public Certificate(String suffix, HttpResponse response) {
		try {
			verified=Boolean.parseBoolean(response.getHeaders("isCertified"+suffix)[0].getValue());
			id=Long.parseLong(response.getHeaders("id"+suffix)[0].getValue());
			certificateName=response.getHeaders("certificateName"+suffix)[0].getValue();
			name=response.getHeaders("name"+suffix)[0].getValue();
			city=response.getHeaders("city"+suffix)[0].getValue();
			birthday=response.getHeaders("birthday"+suffix)[0].getValue();
			
			computeAge();
		}
		catch (Exception e) {
			verified=false;
			id=0L;
			certificateName = "";
			name = "";
			city = "";
			birthday = "";
			age=18;
		}
	}
	
	
	/**
	 * Age in whole years as of today: the year difference, minus one if this year's birthday has
	 * not come yet. For someone born on day 15 of month 6, checking on day 14 of month 6 subtracts
	 * one, while checking on day 15 keeps the full difference. An empty or unparseable birthday
	 * sets 18.
	 */
	private void computeAge() {
		try {
			Date bobBirth = new SimpleDateFormat("yyyy-MM-dd",Locale.US).parse(birthday);
			Calendar bob = Calendar.getInstance();
			bob.setTime(bobBirth);
			Calendar today= Calendar.getInstance();
			age = today.get(Calendar.YEAR) - bob.get(Calendar.YEAR);
			if(today.get(Calendar.MONTH)<bob.get(Calendar.MONTH)) {
				age--;
			} else  if(today.get(Calendar.MONTH)==bob.get(Calendar.MONTH)) {
				if(today.get(Calendar.DAY_OF_MONTH)<bob.get(Calendar.DAY_OF_MONTH))
					age--;
			}
		}
		catch(Exception e) {
			age=18;
		}
	}
	
	/**
	 * commit writes synchronously. age is not stored, since every constructor that reads a
	 * birthday recomputes it.
	 */
	public void save(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("Certificate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("isCertified", verified);
        editor.putLong("id", id);
        editor.putString("certificateName", certificateName);
        editor.putString("name", name);
        editor.putString("city", city);
        editor.putString("birthday", birthday);

        editor.commit();
        
	}
	


	public boolean isCertified() {
		return verified;
	}
	
	public String getName() {
		return name;
	}


	public String getCity() {
		return city;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}


	public int getAge() {
		return age;
	}

	
	public String getCertificateName() {
		return certificateName;
	}
	
	/**
	 * verified is written as 1 or 0, and the Parcel constructor reads it back as greater than 0.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
        if(verified)
        	out.writeInt(1);
        else
        	out.writeInt(0);
        out.writeLong(id);
        out.writeString(certificateName);
        out.writeString(name);
        out.writeString(city);
        out.writeString(birthday);
    }
	


}
