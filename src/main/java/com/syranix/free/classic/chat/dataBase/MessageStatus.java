/*
 * Send state of a message; parcels store it by position, so order matters.
 */
package com.syranix.free.classic.chat.dataBase;

public enum MessageStatus {
    WAITING_SEND, PUBLISH, FAILLED
}
