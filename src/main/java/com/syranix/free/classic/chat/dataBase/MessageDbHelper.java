/*
 * Creates the local SQLite schema for chat, with one table of messages and one of conversation
 * partners, each keyed by an integer primary key. The Android open helper calls onCreate when the
 * database is first created and onUpgrade when the version passed to the constructor is higher
 * than the stored one, so that version number decides which migration steps run.
 */
package com.syranix.free.classic.chat.dataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDbHelper extends SQLiteOpenHelper {

    public MessageDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                           int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE MessageDataBase (" +
                        "Id INTEGER PRIMARY KEY" +
                        " , UserDataId LONG" +
                        " , Message TEXT" +
                        " , Date LONG" +
                        " , Status INT" +
                        " , SendByMe INT )"
        );

        db.execSQL(
                "CREATE TABLE UserDataBase (" +
                        "Id INTEGER PRIMARY KEY" +
                        " , UserId LONG" +
                        " , MyPostId LONG" +
                        " , OtherPostId LONG" +
                        " , UserName TEXT" +
                        " , PictureAddress TEXT" +
                        " , Date LONG" +
                        " , Departure TEXT" +
                        " , Destination TEXT" +
                        " , GCMId TEXT" +
                        " , PlanificationMode INT" +
                        " , Time LONG" +
                        " , DAY_OF_WEEK_1 INT" +
                        " , DAY_OF_WEEK_2 INT" +
                        " , DAY_OF_WEEK_3 INT" +
                        " , DAY_OF_WEEK_4 INT" +
                        " , DAY_OF_WEEK_5 INT" +
                        " , DAY_OF_WEEK_6 INT" +
                        " , DAY_OF_WEEK_7 INT" +
                        " , UnSeenMessageNbr INT )"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Adds the unseen-message counter only when moving from a version below 43 to 43 or above:
        // upgrading from 42 to 44 runs it, while upgrading from 43 to 44 skips it. DEFAULT 0 gives
        // rows that already exist a count of zero.
        if (newVersion > 42 && oldVersion < 43) {
            db.execSQL("ALTER TABLE UserDataBase ADD COLUMN UnSeenMessageNbr INT DEFAULT 0");
        }
    }
}
