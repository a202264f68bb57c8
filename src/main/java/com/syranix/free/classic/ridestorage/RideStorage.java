package com.syranix.free.classic.ridestorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syranix.free.classic.model.CompleteGeoPoint;
import com.syranix.free.classic.model.ExtendedCoTraveler;
import com.syranix.free.classic.model.FlagHolder;
import com.syranix.free.classic.model.PathData;
import com.syranix.free.classic.model.PedestrianData;
import com.syranix.free.util.json.reader.impl.JsonObjectReader;
import com.syranix.free.util.json.writer.impl.JsonObjectWriter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * SQLite store of serialized co-travelers, keyed by autostart id, user id and travel id.
 */
public class RideStorage {
	private RideDatabaseHelper dbHelper;

	private SQLiteDatabase database;

	static final String RIDE_TABLE = "RideTable";
	static final String AUTOSTART_ID = "AutoStartId";
	static final String RIDE_COL = "ExtendedCoTraveler";
	static final String RID = "Id";
	static final String USER_ID = "UserId";
	static final String TRAVEL_ID = "TravelId";

	/**
	 * open() must be called before any query, insert or delete, because database stays null until
	 * then.
	 */
	public RideStorage(Context context) {
		dbHelper = new RideDatabaseHelper(context, "RideTable.db", null, 18);
	}

	/**
	 * Returns the first matching row id, or null when the user has no stored ride.
	 */
	private Integer findRideId(int autoStartId, Long userId) {
		Cursor cursor = database.query(RIDE_TABLE,
				new String[] { RID },
				AUTOSTART_ID + "=? AND " + USER_ID + "=?",
				new String[] { String.valueOf(autoStartId), String.valueOf(userId) }, null, null,
				null);
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		Integer id = Integer.valueOf(cursor.getInt(0));
		cursor.close();
		return id;

	}

	/**
	 * Returns an empty list when nothing matches.
	 */
	public List<ExtendedCoTraveler> loadRides(Context context, int autoStartId) {
		Cursor cursor = database.query(RIDE_TABLE, null,
				AUTOSTART_ID + "=?",
				new String[] {  String.valueOf(autoStartId) }, null, null,
				null);
		List<ExtendedCoTraveler> list = new ArrayList<ExtendedCoTraveler>();
		if (cursor.moveToFirst()) {
			do {
				try {
					// Index 4 is RIDE_COL, because a null projection returns columns in table
					// order.
					String s = cursor.getString(4);

					JSONObject json = new JSONObject(s);

					JsonObjectReader reader = new JsonObjectReader(json);
					ExtendedCoTraveler extendedCoTraveler = ExtendedCoTraveler.parseExtendedCoTraveler(reader, context);
					list.add(extendedCoTraveler);

				}

				catch (Exception ex) {
					// Rows that fail to parse are skipped, so the list may be shorter than the row
					// count.
					ex.printStackTrace();

				}
			} while (cursor.moveToNext());

		}
		cursor.close();
		return list;
	}

	public void open() {

		database = dbHelper.getWritableDatabase();

	}

	public void deleteByAutoStartId(int autoStartId) {
		this.database.delete(RIDE_TABLE, AUTOSTART_ID + "=?",
				new String[] { String.valueOf(autoStartId) });
	}

	public void deleteRide(int autoStartId, Long userId) {
		Integer id = findRideId(autoStartId, userId);

		database.delete(RIDE_TABLE, RID + "=?", new String[] { String.valueOf(id) });

	}

	/**
	 * Rewrites every row for this autostart and travel id with the new path, detour and first
	 * date. Each rewritten row gets a new row id.
	 */
	public void updateRides(Context context, int autoStartId, Long travelId, String rides,
							long firstDate, float detour, PathData pathData) {

		Cursor cursor = database.query(RIDE_TABLE, null,
				AUTOSTART_ID + "=? and " + TRAVEL_ID + "=?",
				new String[] { String.valueOf(autoStartId), String.valueOf(travelId) }, null,
				null, null);
		List<ExtendedCoTraveler> list = new ArrayList<ExtendedCoTraveler>();

		if (cursor.moveToFirst()) {
			do {
				try {
					String s = cursor.getString(4);

					JSONObject json = new JSONObject(s);

					JsonObjectReader reader = new JsonObjectReader(json);
					ExtendedCoTraveler extendedCoTraveler = ExtendedCoTraveler.parseExtendedCoTraveler(reader, context);
					list.add(extendedCoTraveler);

				}

				catch (Exception ex) {
					ex.printStackTrace();

				}
			} while (cursor.moveToNext());

		}

		cursor.close();

		// All matching rows are deleted, so any row that failed to parse above is not written
		// back.
		database.delete(RIDE_TABLE, AUTOSTART_ID + "=? and " + TRAVEL_ID + "=?", new String[] {
				String.valueOf(autoStartId), String.valueOf(travelId) });
		for (ExtendedCoTraveler extendedCoTraveler : list) {

			extendedCoTraveler.getPathData().setCompactFormat(rides);
			extendedCoTraveler.setDetour(detour);
			PedestrianData pedestrianData = extendedCoTraveler.getPathData().getPedestrianData(
					extendedCoTraveler.getPedestrianPostId());
			if (pedestrianData != null) {
				List<CompleteGeoPoint> pp = pedestrianData.getPoints();
				// The stored points are replaced by copies of pathData's waypoints for this post.
				// If there are no waypoints, the list stays empty.
				pp.clear();

				List<CompleteGeoPoint> waypoints = pathData.getWayPoints(extendedCoTraveler
						.getPedestrianPostId());
				if (waypoints != null) {
					for (CompleteGeoPoint p : waypoints) {
						CompleteGeoPoint point = new CompleteGeoPoint(p.getDistance(), p.getTime(), p,
								p.getAddress());
						pp.add(point);
					}
				}
				if (waypoints != null && waypoints.size() > 1) {
					// The distance with the user is the span between the first two waypoints. For
					// example, 1200 - 300 = 900.
					extendedCoTraveler.setDistanceWithUser(waypoints.get(1).getDistance()
							- waypoints.get(0).getDistance());
				}

			}
			extendedCoTraveler.getCoTraveler().getRideInfo().setFirstDate(firstDate);
			saveRide(extendedCoTraveler, autoStartId);
		}
	}

	/**
	 * Appends a new row and never updates one in place. Any serialization or insert failure is
	 * printed and nothing is stored.
	 */
	public void saveRide(ExtendedCoTraveler extendedCoTraveler, int autoStartId) {

		try {
			JSONObject obj = new JSONObject();
			extendedCoTraveler.serialize(new JsonObjectWriter(obj), "ExtendedCoTraveler",
					new FlagHolder(true));
			String s = obj.getString("ExtendedCoTraveler").toString();
			ContentValues values = new ContentValues();
			values.put(AUTOSTART_ID, autoStartId);
			values.put(USER_ID, extendedCoTraveler.getPedestrianUserId());
			values.put(RIDE_COL, s);
			// The travel id comes from the path's base id; updateRides matches rows on it.
			values.put(TRAVEL_ID, extendedCoTraveler.getPathData().getBaseId());
			this.database.insert(RIDE_TABLE, null, values);

		}

		catch (Exception ex) {
			System.err.println(ex);
		}

	}

	public void close() {

		this.database.close();

	}

}
