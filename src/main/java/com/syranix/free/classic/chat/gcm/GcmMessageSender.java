package com.syranix.free.classic.chat.gcm;

import android.content.Context;

import com.syranix.free.classic.chat.dataBase.ChatUser;
import com.syranix.free.classic.chat.dataBase.SimpleMessage;
import com.syranix.free.signup.UserProfil;

public class GcmMessageSender {

    /**
     * Takes the post ids and the recipient's token from the chat user, the text from the message,
     * and sends the signed-in user's id as the sender's. The outcome is reported through the callback.
     */
    public static void sendMessage(Context context, ChatUser chatUser, SimpleMessage simpleMessage, boolean travelStatusChanged,
                                   GcmCallback callback) {
        send(context, UserProfil.loadUserId(context), simpleMessage.getMessage(), chatUser.getGcmId(),
                chatUser.getOtherPostId(), chatUser.getMyPostId(), callback, travelStatusChanged);
    }

    public static void send(Context context, Long userId, String message, String gcmId, Long otherPostId,
                            Long myPostId, GcmCallback callback, boolean travelStatusChanged) {
        // The task posts off the main thread, and the callback fires on the main thread once it
        // finishes.
        GcmSendTask task = new GcmSendTask(userId, message, travelStatusChanged, otherPostId, myPostId, gcmId, callback);
        task.execute(null, null, null);
    }


}
