/*
 * Handles incoming push intents on the IntentService worker thread: onHandleIntent reads the
 * message type and extras, parses the ids, and passes them to handleChatMessage. handleChatMessage
 * stores the message in MessageStore. When the chat user is not known locally, fetchChatUser
 * builds one from the stored AutoStart schedule, its Path and a server reply.
 * showMessageNotification then posts a notification, or broadcasts to an open MessageActivity, or
 * on a travel status change shows the autostart notification. Every handled intent ends by
 * completing the wakeful intent started by GcmBroadcastReceiver.
 */
package com.syranix.free.classic.chat;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.as;

import com.syranix.free.AppApplication;
import com.syranix.free.R;
import com.syranix.free.autoStart.activity.AutoStartSchedule;
import com.syranix.free.autoStart.activity.AutoStartDatabaseMgr;
import com.syranix.free.classic.activity.PlanRideSharingActivity;
import com.syranix.free.classic.chat.activity.MessageActivity;
import com.syranix.free.classic.chat.dataBase.SimpleMessage;
import com.syranix.free.classic.chat.dataBase.MessageStore;
import com.syranix.free.classic.chat.dataBase.MessageStatus;
import com.syranix.free.classic.chat.dataBase.ChatUser;
import com.syranix.free.classic.model.TravelSchedule;
import com.syranix.free.database.Path;
import com.syranix.free.database.PathDao;
import com.syranix.free.util.JsonUtils;

import org.json.JSONObject;

/**
 * IntentService handles its intents one at a time on a worker thread, so the blocking database and
 * network calls below stay off the main thread.
 */
public class GcmMessageHandler extends IntentService
{
    public GcmMessageHandler()
    {
        // IntentService uses this name for its worker thread.
        super("GcmMessageHandler");
    }

    /////////////////////////
    ///// Data Manager //////
    /////////////////////////

    // Desc : Create ChatUser object from the local AutoStart ride and the chat info returned by the server.
    private ChatUser fetchChatUser(Long  myUserId, Long myPostId, Long choicePostId)
    {
        ChatUser chatUser = null;

        AutoStartDatabaseMgr  autoStartDatabaseMgr = new AutoStartDatabaseMgr(getApplicationContext());
        autoStartDatabaseMgr.open();

        AutoStartSchedule autoStartDatabase = autoStartDatabaseMgr.getByPostRideId(myPostId);

        // The schedule database is closed right after the single lookup, before the null check, so
        // it is closed on both paths.
        autoStartDatabaseMgr.close();

        // Without a stored schedule there is no TravelSchedule or Path to build from, so null is
        // returned and the caller treats it as an unknown user.
        if(autoStartDatabase == null)
        {
            System.err.println("GcmMessageHandler - autoLauncherData not found");
            return chatUser;
        }

        TravelSchedule travelSchedule = autoStartDatabase.toTravelSchedule(this);

        // Find celluarNetworkEmplacement
        PathDao pathDao = new PathDao(this);
        pathDao.openDatabase();

        // The Path is looked up by the schedule's end time in millis, and only its start and end
        // location names are copied into the ChatUser.
        Path path = pathDao.getPath(autoStartDatabase.getEndMillis());

        String startLocationCellularNetworkEmplacement = path.getStartLocation().getName();
        String endLocationCellularNetworkEmplacement = path.getEndLocation().getName();

        pathDao.close();

        JSONObject postJson = new JSONObject();
        try
        {
            postJson.put("AppIdentifier", "YOUR_APP_IDENTIFIER");
            // The request carries only the app identifier and the user id; the reply's UserName,
            // ProfilUrlPicture and GCMId fill the rest of the ChatUser.
            postJson.put("UserId", myUserId);

            JSONObject resultChat = JsonUtils.postJson("https://rideshare.example/v1/userAccount/chatInfo", postJson);

            if(resultChat != null)
            {
                Boolean result = JsonUtils.optBoolean(resultChat, "Result");
                // A missing Result is treated like false, which leaves chatUser null.
                if(result != null && result)
                {
                    String userName = JsonUtils.optString(resultChat, "UserName");
                    String urlProfilePicture = JsonUtils.optString(resultChat, "ProfilUrlPicture");
                    String GCMId = JsonUtils.optString(resultChat, "GCMId");

                    // The object has id -1 and an unseen count of 0 at this point;
                    // handleChatMessage inserts it into MessageStore straight after.
                    chatUser = new ChatUser(-1L, myPostId, choicePostId, myUserId, userName, urlProfilePicture, travelSchedule, startLocationCellularNetworkEmplacement, endLocationCellularNetworkEmplacement, GCMId, 0);
                }
            }
        }
        catch (Exception e)
        {
            // Network and JSON failures are only logged, and the method then returns null because
            // construction is the last step in the try.
            e.printStackTrace();
        }

        return chatUser;
    }

    /////////////////////////
    ////// Autostart ////////
    /////////////////////////

    // Desc : Show that cotraveler want to talk with you
    private static void showAutostartNotification(Context context, int autostartId)
    {
        Notification notification;

        Intent notifyIntent = new Intent(context, PlanRideSharingActivity.class);
        // PlanRideSharingActivity receives the value under the AutostartId extra.
        notifyIntent.putExtra("AutostartId", autostartId);

        // The request code is the schedule's id, so each schedule's notification keeps its own
        // AutostartId; FLAG_UPDATE_CURRENT refreshes the extras of that schedule's PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, autostartId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = context.getResources().getString(R.string.app_name);
        String content = context.getResources().getString(R.string.cotraveler_service_contact);

        notification = new as(context).a(title).a(pendingIntent).a(R.drawable.hitchhiker_white).b(content).a(true).a();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifying with the same id replaces an earlier notification that has that id instead of
        // adding a second one.
        manager.notify(autostartId, notification);
    }

    /////////////////////////
    ///////// Notify ////////
    /////////////////////////

    // Desc : On a travel status change show the autostart notification, else refresh messageActivity OR show a notification if messageActivity is closed
    private void showMessageNotification(MessageStore messageStore, SimpleMessage message, ChatUser chatUser, boolean travelStatusChange)
    {
        // On a status change the message text is not shown; whether a notification appears depends
        // only on finding the schedule for the chat's own post id.
        if(travelStatusChange)
        {
            AutoStartDatabaseMgr  autoStartDatabaseMgr = new AutoStartDatabaseMgr(getApplicationContext());
            autoStartDatabaseMgr.open();

            AutoStartSchedule autoStartDatabase = autoStartDatabaseMgr.getByPostRideId(chatUser.getMyPostId());

            autoStartDatabaseMgr.close();

            if(autoStartDatabase != null)
                showAutostartNotification(getApplicationContext(), autoStartDatabase.getLaunchState());
        }
        else
        {
            // The unseen counter and notification are used only when no MessageActivity is showing
            // this chat; an open one gets the message through the broadcast below.
            if(AppApplication.isMessageActivityOpen(chatUser.getId()) == false) // Activity is closed
            {
                // The new count comes from the in-memory ChatUser plus one, so 2 becomes 3; a user
                // just fetched from the server starts at 0 and becomes 1.
                messageStore.updateUnseenCount(chatUser.getId(), chatUser.getUnseenMessageNbr() + 1);

                Notification notification;

                Intent messageIntent = new Intent(getApplicationContext(), MessageActivity.class);
                messageIntent.putExtra("UserDataId", chatUser.getId());

                // One PendingIntent per chat (its id as request code), so each notification opens its own chat.
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), chatUser.getId().intValue(), messageIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                notification = new as(getApplicationContext()).a(chatUser.getUserName()).a(pendingIntent).a(R.drawable.hitchhiker_white).b(message.getMessage()).a(true).a();

                // This is the same int as the request code, so a newer message for the chat
                // replaces that chat's notification; intValue keeps only the low 32 bits of the
                // Long id.
                int id = chatUser.getId().intValue();

                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(id, notification);
            }
            else // Notification activity is opened
            {
                Intent messageIntent = new Intent("MessageActivityUpdate");
                // Putting the SimpleMessage into the intent as an object extra requires it to be
                // Serializable or Parcelable.
                messageIntent.putExtra("Message", message);
                sendBroadcast(messageIntent);
            }
        }
    }

    /////////////////////////
    ///////// Chat //////////
    /////////////////////////

    // Desc : Store the incoming message. Fetch the chat user from the server if it is not known yet.
    private void handleChatMessage(Long  myUserId, Long myPostId, Long choicePostId, Long profilId, String msgContent, boolean stateChange)
    {
        // Each incoming message is stamped with the receive time and status PUBLISH before it is
        // stored.
        SimpleMessage message = new SimpleMessage(msgContent, System.currentTimeMillis(), false, MessageStatus.PUBLISH);

        MessageStore messageStore = new MessageStore(getApplicationContext());

        messageStore.open();

        ChatUser chatUser = messageStore.findUserData(profilId, myUserId, myPostId);

        if(chatUser == null)
        {
            // The store is closed during the network fetch and reopened for the insert; if the
            // fetch fails, the store is already closed and the message is dropped without being
            // saved.
            messageStore.close();

            chatUser = fetchChatUser(profilId, myUserId, myPostId);

            if(chatUser == null)
            {
                System.err.println("can not found user from server");
                return;
            }

            messageStore = new MessageStore(getApplicationContext());
            messageStore.open();

            // The user row is inserted before the message, because insertMessage is keyed by
            // chatUser.getId().
            messageStore.insertUserData(chatUser);
        }

        messageStore.insertMessage(message, chatUser.getId());

        // The store is still open here because showMessageNotification may update the unseen
        // count; it is closed only after that call returns.
        showMessageNotification(messageStore, message, chatUser, stateChange);

        messageStore.close(); // don't forget to close
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Bundle bundle = intent.getExtras();

        com.google.android.gms.gcm.GoogleCloudMessaging gcm = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(this);

        // GoogleCloudMessaging classifies the intent; only the gcm type is processed, and
        // send_error and deleted_messages are accepted but do nothing.
        String action = gcm.getMessageType(intent);

        if(!bundle.isEmpty())
        {
            if("send_error".equals(action))
            {
            }
            else if("deleted_messages".equals(action))
            {
            }
            else if("gcm".equals(action))
            {
                // The current time in millis is passed as the choicePostId argument of
                // handleChatMessage.
                Long postId = System.currentTimeMillis();

                String msg = bundle.getString("message");

                Long otherPostId = null, myPostId = null, userId = null;

                try
                {
                    // Each id is parsed on its own, so a missing or non-numeric value leaves just
                    // that id null; -1 is also turned into null, for example "-1" gives null and
                    // "42" gives 42.
                    otherPostId = Long.parseLong(bundle.getString("otherPostId"));

                    if(otherPostId == -1)
                        otherPostId = null;
                }
                catch (Exception e)
                {

                }

                try
                {
                    myPostId = Long.parseLong(bundle.getString("myPostId"));

                    if(myPostId == -1)
                        myPostId = null;
                }
                catch (Exception e)
                {

                }

                try
                {
                    // Unlike the two post ids, userId has no -1 check, so -1 passes through as a
                    // real value.
                    userId = Long.parseLong(bundle.getString("userId"));
                }
                catch (Exception e)
                {

                }

                boolean travelStatusChange = false;

                try
                {
                    // parseBoolean returns true only for "true" in any letter case, so a missing
                    // or other value gives false.
                    travelStatusChange = Boolean.parseBoolean(bundle.getString("travelStatusChange"));
                }
                catch (Exception e)
                {

                }

                // On a status change, a fixed localized string replaces the pushed message text as
                // the stored content.
                if(travelStatusChange)
                    handleChatMessage(otherPostId, myPostId, postId, userId, this.getString(R.string.cotraveler_service_contact), true);
                else
                    handleChatMessage(otherPostId, myPostId, postId, userId, msg, false);
            }
        }

        // This runs for every intent, including ignored types and empty bundles, so the wakeful
        // start begun by GcmBroadcastReceiver is completed on each normal path.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
