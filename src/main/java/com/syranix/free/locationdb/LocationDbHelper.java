/*
 * Creates and upgrades the SQLite table of saved named locations, whose coordinates are stored as
 * integer E6 values.
 */
package com.syranix.free.locationdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocationDbHelper extends SQLiteOpenHelper
{
    /**
     * LocationStore builds every query on this name.
     */
    public static String tableName = "LocationBase";

    public LocationDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // A fresh database gets City here, so the upgrade step matters only for databases created
        // at version 1, where City is added with an empty default.
        db.execSQL("CREATE TABLE " + tableName + " (Name TEXT, LatitudeE6 INTEGER , LongitudeE6 INTEGER , Date LONG , City TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Version 2 added the City column
        if (newVersion > 1 && oldVersion < 2)
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN City TEXT DEFAULT ''");
    }
}
