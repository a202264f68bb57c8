/*
 * Defines the SQLite schema for trips: onCreate builds the PathMgr, Path, Location and
 * Configuration tables in a new database and seeds one Configuration row with defaults, while
 * onUpgrade brings an older Path table forward by adding the columns introduced at each schema
 * version from 32 to 38. SQLiteOpenHelper calls one or the other when the database is first
 * opened, depending on whether the file exists and which version it records. The table names here
 * must match the literal names PathDao uses in its queries.
 */
package com.syranix.free.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syranix.free.R;

public class PathDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Used only to build the CREATE statements; PathDao spells the same names out in its own
	 * queries.
	 */
	private static String pathMgrTable = "PathMgr";
	private static String pathTable = "Path";
	private static String locationTable = "Location";
	private static String configurationTable = "Configuration";
	/**
	 * Kept from the constructor because onCreate receives only the database but needs the default
	 * user name string.
	 */
	private Resources resources;

	public PathDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		resources = context.getResources();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Id INTEGER PRIMARY KEY is SQLite's rowid, so the value insert returns in PathDao is this
		// Id.
		db.execSQL("CREATE TABLE " + pathMgrTable + " (Id INTEGER PRIMARY KEY " +
		                                      ", Departure TEXT " +
		                                      ", Destination TEXT" +
		                                      ")");
		// Already includes every column onUpgrade adds, so a new database at version 38 needs no
		// upgrade step; unlike the ALTER TABLE statements these columns declare no DEFAULT, so a
		// column an insert leaves out is NULL.
		db.execSQL("CREATE TABLE " + pathTable + " (Id INTEGER PRIMARY KEY " +
				                                      ", Date LONG " +
				                                      ", PathMgrId INTEGER " +
				                                      ", Favori INTEGER " +
		                                      ", Color INTEGER " +
		                                      ", TotalDuration INTEGER " +
		                                      ", TotalDistance FLOAT " +
		                                      ", CarPayment DOUBLE " +
		                                      ", CarDetour DOUBLE " +
		                                      ", PedestrianClosingRelative DOUBLE " +
		                                      ", PedestrianClosingAbsolute DOUBLE " +
		                                      ",IsDoneByUser INT " +
		                                      ",HasDepartureDestinationSet INT " +
		                                      ",Departure_lat DOUBLE " +
		                                      ",Departure_lon DOUBLE " +
		                                      ",Destination_lat DOUBLE " +
		                                      ",Destination_lon DOUBLE " +
		                                      ",HasDepartureDestinationCitySet INT " +
		                                      ",DepartureCity TEXT " +
		                                      ",DestinationCity TEXT " +
		                                      ",PedestrianSeatNbr INT " +
		                                      ",CarSeatNbr INT " +
		                                      ",HasUserSetCitiesNames INT " +
		                                      ",StringPath TEXT " +
		                                      ", HasStringPath INT" +
		                                      ")");
		// No key; samples are tied to a path only through PathId, and PathDao deletes them
		// together with their Path row.
		db.execSQL("CREATE TABLE " + locationTable + " (PathId INTEGER" +
				                                      ", Latitude DOUBLE " +
				                                      ", Longitude DOUBLE " +
				                                      ", Time LONG)");
		// Settings table holding a single row of application options and user profile values.
		db.execSQL("CREATE TABLE " + configurationTable + " ("+
		                                    "ShowAlertInfo INT "+
		                                   ", CurrentNewPathId LONG"+
		                                   ",SortPathOrder INT "+
		                                   ", HicthhikerEnable INT "+
		                                   ", ShowTrafic INT "+
		                                   ", MinimumRelativeGain DOUBLE "+
		                                   ", MinimumDistanceGain LONG "+
		                                   ", UserName TEXT "+
		                                   ", ExtraUserInfo TEXT "+
		                                   ", UserImage BLOB "+
		                                   ", UnLimitedModeNbr INT "+
		                                   ", RemainingDayExecutionNbr INT "+
		                                   ", RemainingDayDuration LONG "+
		                                   ", LastDate LONG "+
		                                   ", ShowGlobaPath INT "+
				                                     ")");
		// Seeds the single Configuration row; UserName comes from the string resource, so it
		// follows the device locale at creation time.
		final ContentValues cv = new ContentValues();

		cv.put("ShowAlertInfo", 1);
		cv.put("CurrentNewPathId", -1);
		cv.put("SortPathOrder", 0);
		cv.put("ShowTrafic", 0);
		cv.put("HicthhikerEnable", 1);
		cv.put("ShowGlobaPath",1);
		cv.put("MinimumRelativeGain", 0.75);
		cv.put("MinimumDistanceGain", 2000.0);
		cv.put("UserName", resources.getString(R.string.defaultUserName));
		cv.put("ExtraUserInfo", "");
		cv.put("UserImage", new byte[1]);
		cv.put("UnLimitedModeNbr", 10);
		cv.put("RemainingDayExecutionNbr", 5);
		cv.put("RemainingDayDuration", 6000000L);
		cv.put("LastDate", System.currentTimeMillis());
		
		db.insert(configurationTable, null, cv);

	}

	

	/**
	 * Each block runs when the upgrade crosses its version, in ascending order: going from 33 to
	 * 38 runs the blocks for 34, 35, 36, 37 and 38 and skips 32 and 33. Existing rows receive each
	 * column's DEFAULT. A new column needs a new block here, the same column in onCreate, and a
	 * higher version in PathDao.
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		 if (newVersion > 31 && oldVersion < 32) {
	         // Existing paths get these defaults, the same values onCreate seeds into
	         // Configuration for MinimumRelativeGain and MinimumDistanceGain where the names
	         // match.
	         db.execSQL("ALTER TABLE " + pathTable + " ADD COLUMN CarPayment DOUBLE DEFAULT 0.1");
	         db.execSQL("ALTER TABLE " + pathTable + " ADD COLUMN CarDetour DOUBLE DEFAULT 400.0");
	         db.execSQL("ALTER TABLE " + pathTable + " ADD COLUMN PedestrianClosingRelative DOUBLE DEFAULT 0.75");
	         db.execSQL("ALTER TABLE " + pathTable + " ADD COLUMN PedestrianClosingAbsolute DOUBLE DEFAULT 2000.0");
		 }
		 if(newVersion > 32 && oldVersion < 33){
			 db.execSQL("ALTER TABLE " + pathTable + " ADD COLUMN IsDoneByUser INT DEFAULT 0");
		 }
        
		 if(newVersion > 33 && oldVersion < 34){
			 db.execSQL("ALTER TABLE " + pathTable + " ADD COLUMN HasDepartureDestinationSet INT DEFAULT 0");
			 db.execSQL("ALTER TABLE " + pathTable + " ADD COLUMN Departure_lat DOUBLE DEFAULT 0.0");
			 db.execSQL("ALTER TABLE " + pathTable + " ADD COLUMN Departure_lon DOUBLE DEFAULT 0.0");
			 db.execSQL("ALTER TABLE " + pathTable + " ADD COLUMN Destination_lat DOUBLE DEFAULT 0.0");
			 db.execSQL("ALTER TABLE " + pathTable + " ADD COLUMN Destination_lon DOUBLE DEFAULT 0.0");
		 }
		 if(newVersion > 34 && oldVersion < 35){
			 db.execSQL("ALTER TABLE " + pathTable + " ADD COLUMN PedestrianSeatNbr INT DEFAULT 1");
			 db.execSQL("ALTER TABLE " + pathTable + " ADD COLUMN CarSeatNbr INT DEFAULT 1");
		     
		 }
		 if(newVersion > 35 && oldVersion < 36){
			 db.execSQL("ALTER TABLE " + pathTable + " ADD COLUMN HasDepartureDestinationCitySet INT DEFAULT 0");
			 db.execSQL("ALTER TABLE " + pathTable + " ADD COLUMN DepartureCity TEXT DEFAULT ''");
			 db.execSQL("ALTER TABLE " + pathTable + " ADD COLUMN DestinationCity TEXT DEFAULT ''");
		 }
		 if(newVersion > 36 && oldVersion < 37){
			 db.execSQL("ALTER TABLE " + pathTable + " ADD COLUMN HasUserSetCitiesNames INT DEFAULT 0");
		 }
		 if(newVersion > 37 && oldVersion < 38){
			 // Older rows get an empty StringPath with HasStringPath 0, marking that they hold no
			 // route JSON.
			 db.execSQL("ALTER TABLE " + pathTable + " ADD COLUMN StringPath TEXT DEFAULT ''");
			 db.execSQL("ALTER TABLE " + pathTable + " ADD COLUMN HasStringPath INT DEFAULT 0");
		 }
	}

}
