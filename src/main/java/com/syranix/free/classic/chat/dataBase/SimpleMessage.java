/*
 * Carries a chat message's text, date, direction and send status, and can be passed between
 * Android components as a Parcel through the creator in CREATOR.
 */
package com.syranix.free.classic.chat.dataBase;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleMessage implements Parcelable {
    public static final Parcelable.Creator CREATOR = new SimpleMessageCreator();
    private Long date;
    private String message;
    private boolean sentByMe;
    private MessageStatus status;

    /**
     * Reads the fields in the order writeToParcel writes them: text, date, the sent-by-me flag as
     * an int where any positive value means true, then the status by its position in
     * MessageStatus.
     */
    public SimpleMessage(Parcel in) {
        this.message = in.readString();
        this.date = in.readLong();
        if (in.readInt() > 0) {
            sentByMe = true;
        } else
            sentByMe = false;
        status = MessageStatus.values()[in.readInt()];
    }

    public SimpleMessage(String message, Long date, boolean sentByMe, MessageStatus status) {
        this.message = message;
        this.date = date;
        this.sentByMe = sentByMe;
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeLong(date);
        if (sentByMe)
            dest.writeInt(1);
        else
            dest.writeInt(0);

        // Stores the enum position, so the reader's values() lookup depends on MessageStatus
        // keeping its declaration order.
        dest.writeInt(status.ordinal());
    }

    public Long getDate() {
        return date;
    }

    public boolean isSentByMe() {
        return sentByMe;
    }

    public MessageStatus getStatus() {
        return status;
    }

}
