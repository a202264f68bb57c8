package com.syranix.free.classic.ridestorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RideDatabaseHelper extends SQLiteOpenHelper {


	public RideDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order matters: RideStorage reads the serialized ride by index 4, so RIDE_COL must
		// stay fifth.
		String sql = "CREATE TABLE " + RideStorage.RIDE_TABLE + " "
				+ "(" + RideStorage.RID + " INTEGER PRIMARY KEY"
				+ " , " + RideStorage.AUTOSTART_ID + " INT"
				+ " ," + RideStorage.USER_ID + " LONG"
				+ " ," + RideStorage.TRAVEL_ID + " LONG"
				+ " ," + RideStorage.RIDE_COL + " TEXT" + " )";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change deletes all stored rides but keeps the table as it was first created.
		db.delete(RideStorage.RIDE_TABLE, null, null);

	}

}
