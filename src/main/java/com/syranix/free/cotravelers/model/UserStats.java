/*
 * Holds a user's average rating, vote count, ride count, last ride date and list of UserRelation
 * entries. It moves them between JSON, reader and writer records, a Parcel and the "UserStats"
 * preferences file. load and save go through UserStatsStore under the key "UserStats", and
 * updateRelationRating loads, edits one relation and saves again. When a source lacks stats, the
 * defaults are a rating of 5, zero votes, zero rides, no date and an empty relation list.
 */
package com.syranix.free.cotravelers.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.syranix.free.util.JsonUtils;
import com.syranix.free.util.json.reader.ObjectReader;
import com.syranix.free.util.json.writer.NestedWriter;
import com.syranix.free.util.json.writer.ObjectWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserStats implements Parcelable {
	
	float rating;
	int usersVotesNbr;
	Long lastRideDate;
	int ridesNbr;
	/**
	 * Holds UserRelation objects. getRelations returns this same list, so changes made through it
	 * persist on the next save.
	 */
	List relations;
	
	public UserStats() {
		this(5, 0, null, 0, new ArrayList());
	}
	public UserStats(float rating, int usersVotesNbr, Long lastRideDate, int ridesNbr, List relations) {
		super();
		this.rating = rating;
		this.usersVotesNbr = usersVotesNbr;
		this.lastRideDate = lastRideDate;
		this.ridesNbr = ridesNbr;
		this.relations = relations;
	}
	
	/**
	 * Read order matches writeToParcel; a negative date becomes null.
	 */
	public UserStats(Parcel in) {
		rating = in.readFloat();
		usersVotesNbr = in.readInt();
		ridesNbr = in.readInt();
		lastRideDate = in.readLong();
		if (lastRideDate < 0) {
			lastRideDate = null;
		}
		relations = in.createTypedArrayList(UserRelation.CREATOR);
	}
	
	public static UserStats load(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("UserStats", Context.MODE_PRIVATE);
		return new UserStatsStore().read(preferences, "UserStats");
	}
	
	/**
	 * Reader records carry no relations, so the list is always empty here. A missing field gives
	 * null.
	 */
	public static UserStats fromReader(ObjectReader reader, String fieldName) {
		ObjectReader record = reader.getObject(fieldName);
		if (record == null) {
			return null;
		}

		float rating = record.getFloat("Rating");
		int usersVotesNbr = record.getInteger("UsersVotesNbr");
		int ridesNbr = record.getInteger("RidesNbr");
		Long lastRideDate = record.getLong("LastRideDate");

		return new UserStats(rating, usersVotesNbr,lastRideDate, ridesNbr, new ArrayList());
	}
	
	public static UserStats fromJson(JSONObject json) {
		float rating = 5;
		int usersVotesNbr = 0;
		JSONArray relationsJson;
		int ridesNbr = 0;
		Long lastRideDate = null;
		List relations = new ArrayList();
		
		try {
			// getJSONObject throws when "UserStat" is absent, which leads to the all-default
			// result. A missing "UserRelations" array only leaves the relations empty.
			JSONObject userStatJson = json.getJSONObject("UserStat");
			rating = JsonUtils.optFloat(userStatJson, "Rating");
			usersVotesNbr = JsonUtils.optInt(userStatJson, "UsersVotesNbr");
			ridesNbr = JsonUtils.optInt(userStatJson, "RidesNbr");
			lastRideDate = JsonUtils.optLong(userStatJson, "LastRideDate");
		} catch (Exception e) {
			// without readable stats: default values and no relations
			return new UserStats(5, 0, lastRideDate, 0, relations);
		}
		try {
			relationsJson = json.getJSONArray("UserRelations");
			for (int i=0; i<relationsJson.length(); i++) {
				relations.add(UserRelation.fromJson(relationsJson.getJSONObject(i)));
			}
		} catch (Exception e) {
			// ignore - keep empty relations
		}
		
		return new UserStats(rating, usersVotesNbr, lastRideDate, ridesNbr, relations);
	}
	
	public static void save(Context context, UserStats stats) {
		SharedPreferences.Editor editor = context.getSharedPreferences("UserStats", Context.MODE_PRIVATE).edit();
		new UserStatsStore().write(editor, "UserStats", stats);
		editor.commit();
	}
	
	/**
	 * Only the first relation with a matching id is changed. The stats are saved only when a match
	 * is found, so an unknown id leaves storage untouched.
	 */
	public static void updateRelationRating(Context context, Long userId, float rating) {
		boolean saved = false;
		UserStats stats = load(context);
		Iterator iterator = stats.getRelations().iterator();
		while (iterator.hasNext()) {
			UserRelation relation = (UserRelation) iterator.next();
			if (userId.equals(relation.getUserId())) {
				relation.setRating(rating);
				saved = true;
				break;
			}
		}
		if (saved) {
			save(context, stats);
		}
	}

	/**
	 * Relations are not written here, so records built by this method carry only the four summary
	 * values.
	 */
	public ObjectWriter toWriter(NestedWriter writer, String fieldName) {
		ObjectWriter record = writer.putObject(fieldName);
		record.putValue("Rating", rating);
		record.putValue("UsersVotesNbr", usersVotesNbr);
		record.putValue("RidesNbr", ridesNbr);
		record.putValue("LastRideDate", lastRideDate);
		return record;
	}
	
	public List<UserRelation> getRelations() {
		return relations;
	}

	/**
	 * This keeps a running mean. For example, a rating of 4.0 over 3 votes, plus a new 5.0, gives
	 * (12 + 5) / 4 = 4.25 over 4 votes. With zero votes, the new value replaces the current one.
	 */
	public void addRating(Float rating) {
		this.rating = (this.rating * this.usersVotesNbr + rating)
				/ ( this.usersVotesNbr+1);
		this.usersVotesNbr++;
	}
	
	public float getRating() {
		return rating;
	}

	public int getUsersVotesNbr() {
		return usersVotesNbr;
	}

	public int getRidesNbr() {
		return ridesNbr;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeFloat(rating);
		out.writeInt(usersVotesNbr);
		out.writeInt(ridesNbr);
		// A null date is written as -1, which the Parcel constructor turns back into null.
		if (lastRideDate == null) {
			out.writeLong(-1);
		} else {
			out.writeLong(lastRideDate);
		}
		out.writeTypedList(relations);
	}
	
	public static final Parcelable.Creator CREATOR = new UserStatsCreator();

}
