/*
 * Manages the SQLite schema of the table that holds auto-start schedules. onCreate builds the
 * table with every column at once, while onUpgrade brings older databases forward by appending
 * columns in version steps. A column added in one place must also appear in the other, or fresh
 * and upgraded installs will differ. SQLiteOpenHelper decides which of the two runs, based on the
 * version passed to the constructor.
 */
package com.syranix.free.autoStart.activity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syranix.free.autoStart.pathLauncher.model.RepeatType;
import com.syranix.free.autoStart.pathLauncher.model.TimeMode;

import java.util.Calendar;

public class AutoStartDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Table name used by the CREATE statement and by every ALTER statement below.
     */
    public static String tableName = "AutoStartTable";

    public AutoStartDatabaseHelper(Context context, String name,
                                   SQLiteDatabase.CursorFactory factory, int version) {
        // SQLiteOpenHelper compares the version given here with the stored one; a higher value
        // triggers onUpgrade with both numbers.
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the full current schema, including every column that onUpgrade adds to older
        // tables, so a new install needs no upgrade step.
        StringBuilder command = new StringBuilder();
        command.append("CREATE TABLE ").append(tableName).
                append(" (").
                append("Id INTEGER PRIMARY KEY ").
                append(", PathMgrId LONG").
                append(",PathId LONG").
                append(",ReverseMode INTEGER").
                append(",VehicleIndex INTEGER").
                append(",FirstTimeHour INTEGER ").
                append(", FirstTimeMinute INTEGER").
                append(" , LastTimeHour INTEGER").
                append(" , LastTimeMinute INTEGER").
                append(" , Sunday INTEGER").
                append(" , Monday INTEGER").
                append(" , Tuesday INTEGER").
                append(" , Wednesday INTEGER").
                append(" , Thursday INTEGER").
                append(" , Friday INTEGER").
                append(" , Saturday INTEGER").
                append(" , Enable INTEGER").
                append(" ,MinimumDistanceGain LONG").
                append(" , MinimumRelativeGain FLOAT").
                append(" , DriverDistanceThreshold INTEGER").
                append(" , Price DOUBLE").
                append(" , PlanificationMode TEXT").
                append(" , StartingMode TEXT").
                append(" , PunctualDateYear INTEGER").
                append(" , PunctualDateMonth INTEGER").
                append(" , PunctualDateDay INTEGER").
                append(" , PunctualDateId INTEGER").
                append(" , PedestrianSeatNbr INT").
                append(" ,CarSeatNbr INT").
                append(" ,PostRideId LONG").
                append(" ,HasBeenLaunched INT").
                append(" ,TaxiMode INT ").
                append(")");
        db.execSQL(command.toString());
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each block runs only when the upgrade range crosses its version, so the steps apply
        // cumulatively and in order. Going from 1 to 7 runs all six blocks, while 3 to 5 runs only
        // the blocks for versions 4 and 5. Existing rows receive the DEFAULT value of each added
        // column.
        if (newVersion > 1 && oldVersion < 2) {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN MinimumDistanceGain LONG DEFAULT 2000.0");
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN MinimumRelativeGain FLOAT DEFAULT 0.75");
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN DriverDistanceThreshold INTEGER DEFAULT 400");
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN Price DOUBLE DEFAULT 0.1");
        }
        if (newVersion > 2 && oldVersion < 3) {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN PlanificationMode TEXT DEFAULT " + RepeatType.WEEKLY.toString());
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN StartingMode TEXT DEFAULT " + TimeMode.SLOT.toString());
            // One Calendar snapshot feeds all three date defaults, so year, month and day come
            // from the same moment at upgrade time. Calendar.MONTH is zero-based, so March is
            // stored as 2.
            Calendar now = Calendar.getInstance();
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN PunctualDateYear INTEGER DEFAULT " + now.get(Calendar.YEAR));
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN PunctualDateMonth INTEGER DEFAULT " + now.get(Calendar.MONTH));
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN PunctualDateDay INTEGER DEFAULT " + now.get(Calendar.DAY_OF_MONTH));
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN PunctualDateId INTEGER DEFAULT 100000");
        }
        if (newVersion > 3 && oldVersion < 4) {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN PedestrianSeatNbr INT DEFAULT 1");
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN CarSeatNbr INT DEFAULT 1");
        }

        if (newVersion > 4 && oldVersion < 5) {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN PostRideId LONG DEFAULT -1");
        }

        if (newVersion > 5 && oldVersion < 6) {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN HasBeenLaunched INT DEFAULT 0");
        }

        if (newVersion > 6 && oldVersion < 7) {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN TaxiMode INT DEFAULT 0");
        }
    }
}
