package com.syranix.free.classic.chat.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syranix.free.autoStart.pathLauncher.model.RepeatType;
import com.syranix.free.classic.model.TravelSchedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * open must be called before any query and close afterwards. Every method uses the handle set by
 * open.
 */
public class MessageStore {
    private MessageDbHelper dbHelper;
    private SQLiteDatabase database;
    private Context context;

    public MessageStore(Context context) {
        // Version 43 must match the highest step handled in MessageDbHelper.onUpgrade.
        dbHelper = new MessageDbHelper(context,
                "Message.db", null,
                43);
        this.context = context;
    }

    /**
     * Maps one UserDataBase row by column position, in the order created by onCreate. Planning
     * mode is stored as a RepeatType ordinal.
     */
    private ChatUser readUserData(Cursor cursor) {
        Long id = cursor.getLong(0);
        Long userId = cursor.getLong(1);
        Long myPostId = cursor.getLong(2);
        Long otherPostId = cursor.getLong(3);
        String userName = cursor.getString(4);
        String pictureAddress = cursor.getString(5);
        Long date = cursor.getLong(6);
        String departure = cursor.getString(7);
        String destination = cursor.getString(8);
        String gcmId = cursor.getString(9);
        Integer planningModeInt = cursor.getInt(10);
        // An ordinal outside RepeatType's range throws ArrayIndexOutOfBoundsException.
        RepeatType planningMode = RepeatType.values()[planningModeInt];
        Long time = cursor.getLong(11);

        // Columns 12 to 18 hold the DAY_OF_WEEK_1..7 flags
        Set<Integer> days = new HashSet<>();
        // Day i sits at column i + 11; for example, DAY_OF_WEEK_3 is column 14.
        for (int i = 1; i < 8; i++) {
            int value = cursor.getInt(i + 11);
            if (value > 0)
                days.add(i);
        }

        TravelSchedule schedule;
        // Punctual trips keep a single date, repeating ones keep the weekday set. All of these
        // columns are stored either way.
        if (planningMode.equals(RepeatType.PUNCTUAL)) {
            schedule = new TravelSchedule(date, time);
        } else {
            schedule = new TravelSchedule(days, time);
        }
        int unSeenMessageNbr = cursor.getInt(19);

        return new ChatUser(id, myPostId, otherPostId,
                userId, userName, pictureAddress, schedule,
                departure, destination, gcmId, unSeenMessageNbr);
    }

    /**
     * All seven day flags are written every time (1 if listed, else 0), so an update never leaves
     * old days behind. Day numbers outside 1..7 are ignored.
     */
    private void writeSchedule(ContentValues values, TravelSchedule schedule) {
        values.put("PlanificationMode",
                schedule.getPlanificationMode().ordinal());

        values.put("Date", schedule.getDate());
        values.put("Time", schedule.getTime());

        Set<Integer> days = schedule.getDays();

        for (int i = 1; i < 8; i++) {
            int value = 0;
            if (days.contains(i))
                value = 1;
            values.put("DAY_OF_WEEK_" + i, value);
        }
    }

    /**
     * Newest message time for this user. With no messages, the current time is returned instead.
     */
    public long getLastMessageDate(long userDataId) {
        // The pattern has no wildcards, so this LIKE acts as an equality match on the id.
        String whereClause = "UserDataId LIKE \"" + userDataId + "\"";
        Cursor cursor = database.query("MessageDataBase",
                new String[]{"Date"}, whereClause, null, null, null,
                "Date DESC");

        try {
        if (cursor.moveToFirst()) {
            return cursor.getLong(0);
        } else {
            return Calendar.getInstance(context.getResources().
                    getConfiguration().locale).getTimeInMillis();
        }
        } finally {
            cursor.close();
        }
    }

    /**
     * Looks up by contact and other post first, then falls back to contact and own post. Returns
     * null if neither matches.
     */
    public ChatUser findUserData(Long userId, Long myPostId, Long otherPostId) {
        Cursor cursor = null;
        if (otherPostId != null) {
            String query = "SELECT * FROM UserDataBase" +
                    " WHERE UserId = " + userId +
                    " AND OtherPostId = " + otherPostId;
            cursor = database.rawQuery(query, null);
        }
        // A null otherPostId skips the first query entirely.
        if ((cursor == null) || (cursor.getCount() < 1)) {
            if (cursor != null) cursor.close();
            // A null myPostId yields "MyPostId = null", which SQL never matches. Rows without an
            // own post are stored with -1.
            String query = "SELECT * FROM UserDataBase" +
                    " WHERE MyPostId = " + myPostId +
                    " AND UserId = " + userId;
            cursor = database.rawQuery(query, null);
        }
        ChatUser chatUser = null;
        if (cursor.moveToFirst()) {
            chatUser = readUserData(cursor);
        }
        cursor.close();

        return chatUser;

    }

    /**
     * Returns the new row id, or -1 if the insert fails. Pass this id to updateMessageStatus
     * later. Status is stored as its ordinal and the sender flag as 0 or 1.
     */
    public Long insertMessage(SimpleMessage message, Long userDataId) {
        ContentValues values = new ContentValues();
        values.put("UserDataId", userDataId);
        values.put("Message", message.getMessage());
        values.put("Date", message.getDate());
        values.put("Status", message.getStatus().ordinal());

        int sendByMe = 0;
        if (message.isSentByMe())
            sendByMe = 1;
        values.put("SendByMe", sendByMe);

        Long id = database.insert("MessageDataBase", null, values);

        return id;
    }

    /**
     * One user's messages in chronological order, or an empty list if there are none.
     */
    public ArrayList getMessages(Long userDataId) {
        ArrayList simpleMessages = new ArrayList();
        String whereClause = "UserDataId LIKE \"" + userDataId + "\"";
        Cursor cursor = database.query("MessageDataBase", null, whereClause, null, null, null,
                "Date ASC");
        if (cursor.moveToFirst()) {
            do {
                String message = cursor.getString(2);
                Long date = cursor.getLong(3);
                int statusInt = cursor.getInt(4);
                int sendByMeInt = cursor.getInt(5);
                boolean sentByMe = false;
                if (sendByMeInt > 0)
                    sentByMe = true;

                // A stored ordinal outside MessageStatus's range throws here.
                MessageStatus status = MessageStatus.values()[statusInt];
                SimpleMessage simpleMessage = new SimpleMessage(message, date, sentByMe, status);
                simpleMessages.add(simpleMessage);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return simpleMessages;
    }

    public void open() {
        // The first call creates the file or runs onUpgrade when the version differs.
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Writes the generated row id back into chatUser, or -1 if the insert fails. A null MyPostId
     * becomes -1, while OtherPostId is stored as given and may be null.
     */
    public void insertUserData(ChatUser chatUser) {
        ContentValues values = new ContentValues();
        values.put("UserId", chatUser.getUserId());
        if (chatUser.getMyPostId() == null)
            values.put("MyPostId", -1L);
        else
            values.put("MyPostId", chatUser.getMyPostId());
        values.put("OtherPostId", chatUser.getOtherPostId());
        values.put("UserName", chatUser.getUserName());
        values.put("PictureAddress", chatUser.getPictureAddress());
        writeSchedule(values, chatUser.getSchedule());
        values.put("Departure", chatUser.getDeparture());
        values.put("Destination", chatUser.getDestination());
        values.put("GCMId", chatUser.getGcmId());
        values.put("UnSeenMessageNbr", chatUser.getUnseenMessageNbr());

        Long id = database.insert("UserDataBase", null, values);

        chatUser.setId(id);
    }

    /**
     * Replaces the stored counter rather than adding to it.
     */
    public void updateUnseenCount(Long ChatUserId, int unSeenMessageNbr) {
        ContentValues values = new ContentValues();
        values.put("UnSeenMessageNbr", unSeenMessageNbr);
        database.update("UserDataBase", values, "Id"
                + " =" + ChatUserId, null);
    }

    /**
     * messageId is the row id returned by insertMessage.
     */
    public void updateMessageStatus(Long messageId, MessageStatus status) {
        ContentValues values = new ContentValues();
        values.put("Status", status.ordinal());
        database.update("MessageDataBase", values, "Id"
                + " =" + messageId, null);
    }


    /**
     * Returns null when no row has this id.
     */
    public ChatUser getUserData(Long userDataId) {
        String whereClause = "Id LIKE \"" + userDataId + "\"";

        Cursor cursor = database.query("UserDataBase", null, whereClause, null, null,
                null, null);
        ChatUser chatUser = null;
        if (cursor.moveToFirst()) {
            chatUser = readUserData(cursor);
        }
        cursor.close();
        return chatUser;
    }

    public void close() {
        database.close();
    }

    /**
     * Every stored user, or an empty list when there are none.
     */
    public ArrayList getAllUsers() {
        ArrayList chatUsers = new ArrayList();

        Cursor cursor = database.query("UserDataBase",
                null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                ChatUser chatUser = readUserData(cursor);
                chatUsers.add(chatUser);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return chatUsers;
    }
}
