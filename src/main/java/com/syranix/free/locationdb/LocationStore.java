/*
 * Saves, lists and deletes named map points in the LocationBase table through static entry points.
 * Each call creates a store, opens a writable version-2 database through LocationDbHelper, runs
 * one operation and closes it. No connection outlives a call, and open must come before every
 * private helper.
 */
package com.syranix.free.locationdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syranix.free.database.PointName;
import com.syranix.free.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class LocationStore
{
    private SQLiteDatabase database;
    private LocationDbHelper helper;

    private LocationStore(Context context)
    {
        helper = new LocationDbHelper(context, "LocationBase.db", null, 2);
    }

    /**
     * Points come back newest first, because queryPoints sorts by the Date column set at
     * insertion.
     */
    public static List loadPoints(Context context)
    {
        LocationStore recorder = new LocationStore(context);
        recorder.open();
        List points = recorder.queryPoints();
        recorder.close();
        return points;
    }

    private void open()
    {
        database = helper.getWritableDatabase();
    }

    public static void savePoint(Context context, PointName pointName)
    {
        LocationStore recorder = new LocationStore(context);
        recorder.open();
        recorder.insertPoint(pointName.getName(), pointName.getDescription(), pointName.getLocation());
        recorder.close();
    }

    /**
     * Rows are matched on the name and the exact E6 coordinates, so every row equal on all three
     * is deleted, duplicates included.
     */
    private void deletePoint(PointName pointName)
    {
        String[] args = {pointName.getName(),
                        String.valueOf(pointName.getLocation().getLatitudeE6()),
                        String.valueOf(pointName.getLocation().getLongitudeE6())};
        database.delete(LocationDbHelper.tableName,
                        "Name = ? AND LatitudeE6 = ? AND LongitudeE6 = ?",
                        args);
    }

    /**
     * The point's description is stored in the City column. Date is set to the current time, which
     * fixes the order queryPoints returns.
     */
    private void insertPoint(String name, String city, GeoPoint location)
    {
        ContentValues values = new ContentValues();
        values.put("Date", Long.valueOf(System.currentTimeMillis()));
        values.put("Name", name);
        values.put("City", city);
        values.put("LatitudeE6", Integer.valueOf(location.getLatitudeE6()));
        values.put("LongitudeE6", Integer.valueOf(location.getLongitudeE6()));
        database.insert(LocationDbHelper.tableName, null, values);
    }

    private void close()
    {
        database.close();
    }

    public static void removePoint(Context context, PointName pointName)
    {
        LocationStore recorder = new LocationStore(context);
        recorder.open();
        recorder.deletePoint(pointName);
        recorder.close();
    }

    private List queryPoints()
    {
        // Column indexes 0 to 3 in the loop below follow this projection order.
        Cursor cursor = database.query(
            LocationDbHelper.tableName,
                            new String[] {
                            "Name", "City", "LatitudeE6", "LongitudeE6"
                            }, null, null, null, null, "Date DESC");
        List pointNameList = new ArrayList();
        // An empty table skips the loop and returns an empty list.
        if (cursor.moveToFirst())
            do
            {
                String name = cursor.getString(0);
                String city = cursor.getString(1);
                // Entries without a city fall back to their name
                if (city == null || city.isEmpty())
                    city = name;
                pointNameList.add(
                    new PointName(
                    new GeoPoint(cursor.getInt(2), cursor.getInt(3)), name, city));
            } while (cursor.moveToNext());
        cursor.close();
        return pointNameList;
    }
}
