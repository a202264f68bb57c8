/*
 * Stores auto-start schedules in the AutoStartTable of a SQLite database, opened through
 * AutoStartDatabaseHelper at schema version 7. open must be called before any other method and
 * close afterwards, because every query uses the db field that open sets. Rows become
 * AutoStartSchedule objects by column position, so getAutoStart and readList depend on the table's
 * column order, while save writes columns by name. Schedules are keyed by the Id column; after an
 * insert, save puts the new id back into the schedule with setLaunchState.
 */
package com.syranix.free.autoStart.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.syranix.free.autoStart.pathLauncher.model.LaunchDate;
import com.syranix.free.autoStart.pathLauncher.model.RepeatType;
import com.syranix.free.autoStart.pathLauncher.model.TimeMode;
import com.syranix.free.autoStart.pathLauncher.model.TimeOfDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

  public class AutoStartDatabaseMgr {

    /**
     * Set only by open, and null until then.
     */
    private SQLiteDatabase db;

    private AutoStartDatabaseHelper dbHelper;

    public AutoStartDatabaseMgr(Context context) {
        dbHelper = new AutoStartDatabaseHelper(context, "AutoStart.db", null, 7);
    }

    /**
     * Finds the one row whose Id matches and builds the schedule from columns 0 to 31 by index.
     * Returns null when no row matches; the finally block closes the cursor on both paths.
     */
    public AutoStartSchedule getAutoStart(int autoStartManagerId) {
        Cursor autoStartSql = db.query("AutoStartTable", null, "Id LIKE \"" + autoStartManagerId +"\"", null, null, null, null);
        try {
        if (autoStartSql.moveToFirst()) {
            Log.e("AutoStartDataBaseMgr","TEST : "+RepeatType.WEEKLY);
            // The column indices are not read in order: 21 to 26 are passed before 9 to 20, and 27
            // to 31 come last. save writes the repeat type and mode with toString(), so reading
            // them back with valueOf needs that text to be a constant name; any other text throws
            // IllegalArgumentException.
            AutoStartSchedule autoStart= new AutoStartSchedule(autoStartSql.getInt(0),autoStartSql.getLong(1),autoStartSql.getLong(2),autoStartSql.getInt(3),autoStartSql.getInt(4),
                                                                new TimeOfDay(autoStartSql.getInt(5),autoStartSql.getInt(6)),new TimeOfDay(autoStartSql.getInt(7),autoStartSql.getInt(8)),
                                                                RepeatType.valueOf(autoStartSql.getString(21)), TimeMode.valueOf(autoStartSql.getString(22)),new LaunchDate(autoStartSql.getInt(23),autoStartSql.getInt(24),autoStartSql.getInt(25)), autoStartSql.getInt(26),
                                                                autoStartSql.getInt(9),autoStartSql.getInt(10),autoStartSql.getInt(11),autoStartSql.getInt(12),autoStartSql.getInt(13),autoStartSql.getInt(14),autoStartSql.getInt(15), autoStartSql.getInt(16),autoStartSql.getLong(17),autoStartSql.getFloat(18),autoStartSql.getInt(19), autoStartSql.getDouble(20),
                                                                autoStartSql.getInt(27), autoStartSql.getInt(28), autoStartSql.getLong(29), autoStartSql.getInt(30),autoStartSql.getInt(31));
            return autoStart;
        }
        return null;
        } finally {
            autoStartSql.close();
        }
    }

    /**
     * Builds one schedule per row, in cursor order, with the same column mapping as getAutoStart.
     * An empty cursor gives an empty list. The cursor is left open for the caller to close.
     */
    public List readList(Cursor autoStartSql) {
        List autoStartList = new ArrayList();

        // moveToFirst rewinds the cursor, so a caller that has already moved to the first row can
        // still pass it in.
        if (autoStartSql.moveToFirst()) {
            do {
                autoStartList.add(new AutoStartSchedule(autoStartSql.getInt(0),autoStartSql.getLong(1),autoStartSql.getLong(2),autoStartSql.getInt(3),autoStartSql.getInt(4),
                        new TimeOfDay(autoStartSql.getInt(5),autoStartSql.getInt(6)),new TimeOfDay(autoStartSql.getInt(7),autoStartSql.getInt(8)),
                        RepeatType.valueOf(autoStartSql.getString(21)), TimeMode.valueOf(autoStartSql.getString(22)),new LaunchDate(autoStartSql.getInt(23),autoStartSql.getInt(24),autoStartSql.getInt(25)), autoStartSql.getInt(26),
                        autoStartSql.getInt(9),autoStartSql.getInt(10),autoStartSql.getInt(11),autoStartSql.getInt(12),autoStartSql.getInt(13),autoStartSql.getInt(14),autoStartSql.getInt(15), autoStartSql.getInt(16),autoStartSql.getLong(17),autoStartSql.getFloat(18),autoStartSql.getInt(19),autoStartSql.getDouble(20),
                        autoStartSql.getInt(27), autoStartSql.getInt(28), autoStartSql.getLong(29), autoStartSql.getInt(30),autoStartSql.getInt(31)));
            } while (autoStartSql.moveToNext());
        }
        return autoStartList;
    }


    public void open() {
        // The helper may create or upgrade the database on this first access.
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Only the PostRideId column changes. If no row has this id, nothing is updated.
     */
    public void updatePostRideId(int autoStartMgrId, long postRideId) {
        ContentValues values = new ContentValues();
        values.put("PostRideId", (long) postRideId);
        db.update("AutoStartTable", values, "Id = ?", new String[]{String.valueOf(autoStartMgrId)});
    }
    /**
     * Booleans are stored as 1 or 0, here in the Enable column.
     */
    public void updateEnable(int autoStartMgrId, boolean enable) {
        ContentValues values = new ContentValues();
        int enableInt = 0;
        if (enable) {
            enableInt = 1;
        }
        values.put("Enable", (int) enableInt );
        db.update("AutoStartTable", values, "Id = ?", new String[]{String.valueOf(autoStartMgrId)});
    }

    /**
     * Removes every schedule row tied to this path, however many there are.
     */
    public void deleteByPathId(long pathId) {
        db.delete("AutoStartTable", "PathId = ?", new String[]{String.valueOf(pathId)});
    }

    /**
     * Writes every field of the schedule. With update true, it rewrites the row whose Id equals
     * the schedule's launch-state value; otherwise it inserts a new row and stores the returned
     * row id in the schedule.
     */
    public void save(AutoStartSchedule autoStart, boolean update) {
        ContentValues values = new ContentValues();
        values.put("PathMgrId", (long) autoStart.getStartMillis());
        values.put("PathId", (long) autoStart.getEndMillis());
        int active;
        // The same local first holds the reverse flag and is later reused for the taxi flag; both
        // are stored as 1 or 0.
        if (autoStart.isActive()) active = 1;
        else active = 0;
        values.put("ReverseMode", active);
        values.put("VehicleIndex", (int) autoStart.getTypeIndex());
        values.put("MinimumDistanceGain", autoStart.getHitchhikerConfiguration().getMinimumDistanceGain());
        values.put("MinimumRelativeGain", autoStart.getHitchhikerConfiguration().getMinimumRelativeGain());
        values.put("PedestrianSeatNbr", autoStart.getHitchhikerConfiguration().getSeatNumber());
        // The driver values are stored under these column names: years (cast to int) in
        // DriverDistanceThreshold, score in Price, and trip count in CarSeatNbr. getAutoStart
        // reads them back by position.
        values.put("DriverDistanceThreshold", (int)autoStart.getDriverProfil().getYears());
        values.put("Price", autoStart.getDriverProfil().getScore());
        values.put("CarSeatNbr", autoStart.getDriverProfil().getTripCount());
        if(autoStart.getDriverProfil().isAvailable()) active = 1;
        else active = 0;
        values.put("TaxiMode", active);
        values.put("FirstTimeHour", autoStart.getStartTime().getHour());
        values.put("FirstTimeMinute", autoStart.getStartTime().getMinute());
        values.put("LastTimeHour", autoStart.getEndTime().getHour());
        values.put("LastTimeMinute", autoStart.getEndTime().getMinute());
        values.put("PlanificationMode", autoStart.getRepeatType().toString());
        values.put("StartingMode", autoStart.getScheduleMode().toString());
        values.put("PunctualDateYear", autoStart.getDate().getYear());
        values.put("PunctualDateMonth", autoStart.getDate().getMonth());
        values.put("PunctualDateDay", autoStart.getDate().getDay());
        values.put("PunctualDateId", autoStart.getRequestCode());
        // One column per weekday, each filled by getDayId with the matching Calendar day constant.
        values.put("Sunday", autoStart.getDayId(Calendar.SUNDAY));
        values.put("Monday", autoStart.getDayId(Calendar.MONDAY));
        values.put("Tuesday", autoStart.getDayId(Calendar.TUESDAY));
        values.put("Wednesday", autoStart.getDayId(Calendar.WEDNESDAY));
        values.put("Thursday", autoStart.getDayId(Calendar.THURSDAY));
        values.put("Friday", autoStart.getDayId(Calendar.FRIDAY));
        values.put("Saturday", autoStart.getDayId(Calendar.SATURDAY));
        values.put("PostRideId", autoStart.getPunctualTime());
        if (autoStart.isScheduled())
            values.put("Enable", 1);
        else
            values.put("Enable", 0);
        if (autoStart.isRepeating())
            values.put("HasBeenLaunched", 1);
        else
            values.put("HasBeenLaunched", 0);



        if (update) {
            db.update("AutoStartTable", values, "Id LIKE \"" + autoStart.getLaunchState() +"\"", null);
        } else {
            // insert returns a long row id, or -1 on failure. The cast keeps the low 32 bits, and
            // that value, including -1, becomes the launch state.
            int id = (int) db.insert("AutoStartTable", null, values);
            autoStart.setLaunchState(id);
        }
    }

    /**
     * Returns the Id of the first row whose PathId matches, or null when none does; any further
     * matches are ignored.
     */
    public Integer findIdByPathId(long pathId) {
        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                "Id"
        };
        Cursor autoStartSql = db.query("AutoStartTable", projection, "PathId LIKE \"" + pathId+"\"", null, null, null, null);
        try {


        if (autoStartSql.moveToFirst()) {
            return autoStartSql.getInt(0);
        }
        return null;
        } finally {
            autoStartSql.close();
        }
    }

    /**
     * Returns every row, unfiltered, in the order SQLite gives them. The cursor is closed once
     * readList finishes.
     */
    public List getAll() {
        Cursor autoStartSql = db.query("AutoStartTable", null, null, null, null, null, null);

        try {
            return readList(autoStartSql);
        } finally {
            autoStartSql.close();
        }
    }

    public void deleteById(int id) {
        db.delete("AutoStartTable", "Id = ?", new String[]{String.valueOf(id)});
    }
    /**
     * Stored as 1 or 0, in the same way as Enable.
     */
    public void updateHasBeenLaunched(int launchState, boolean hasBeenLaunched) {
        int newValue = 0;
        if (hasBeenLaunched)
            newValue = 1;
        ContentValues values = new ContentValues();
        values.put("HasBeenLaunched", newValue);
        db.update("AutoStartTable", values, "Id = ?", new String[]{String.valueOf(launchState)});
    }

    /**
     * Returns an empty list when no row has this PathId.
     */
    public List getByPathId(long pathId) {
        Cursor autoStartSql = db.query("AutoStartTable", null, "PathId LIKE \"" + pathId +"\"", null, null, null, null);
        try {
        if (autoStartSql.moveToFirst()) {
            return readList(autoStartSql);
        }
        return new ArrayList();
        } finally {
            autoStartSql.close();
        }
    }

    /**
     * After this, open must be called again before any other method is used.
     */
    public void close() {
        db.close();
    }

    /**
     * Reads every matching row but returns only the first, or null when none matches.
     */
    public AutoStartSchedule getByPostRideId(long postRideId) {
        Cursor autoStartSql = db.query("AutoStartTable", null, "PostRideId LIKE \"" + postRideId +"\"", null, null, null, null);
        try {
        if (autoStartSql.moveToFirst()) {
            List autoStartList = readList(autoStartSql);
            return (AutoStartSchedule) autoStartList.get(0);
        }
        return null;
        } finally {
            autoStartSql.close();
        }
    }

}
