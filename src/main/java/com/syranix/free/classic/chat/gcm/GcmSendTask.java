/*
 * Sends one chat message as a push request off the main thread and reports the outcome.
 * doInBackground builds a JSON body holding a data object and a single registration id, posts it
 * to the push endpoint, and counts only HTTP 200 as success. onPostExecute then calls the
 * callback's onSuccess or onFailure on the main thread. All fields are final and set in the
 * constructor, so each task carries exactly one message.
 */
package com.syranix.free.classic.chat.gcm;

import android.os.AsyncTask;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import com.syranix.free.classic.chat.helper.GcmRegistration;

import org.json.JSONArray;
import org.json.JSONObject;

class GcmSendTask extends AsyncTask<Void, Void, Boolean> {
    private final Long userId;
    private final String message;
    private final String registrationId;
    private final Long otherPostId;
    private final Long myPostId;
    private final GcmCallback callback;
    private final boolean travelStatusChanged;

    GcmSendTask(Long userId, String message, boolean travelStatusChanged, Long otherPostId, Long myPostId,
                String gcmId, GcmCallback callback) {
        this.userId = userId;
        this.message = message;
        this.travelStatusChanged = travelStatusChanged;
        this.otherPostId = otherPostId;
        this.myPostId = myPostId;
        this.registrationId = gcmId;
        this.callback = callback;
    }

    protected Boolean doInBackground(Void... params) {
        boolean messageSent = false;
        HttpURLConnection con = null;

        try {
            URL url = new URL("https://android.googleapis.com/gcm/send");
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Authorization", "key=" + GcmRegistration.apiKey);
            con.setDoOutput(true);

            JSONObject jsonMessage = new JSONObject();
            JSONObject data = new JSONObject();

            data.put("userId", userId);
            data.put("message", message);
            data.put("travelStatusChange", travelStatusChanged);
            // A missing post id is sent as -1, so the data object holds a number under both
            // post-id keys.
            if (otherPostId == null) {
                data.put("otherPostId", -1L);
            } else {
                data.put("otherPostId", otherPostId);
            }
            if (myPostId == null) {
                data.put("myPostId", -1L);
            } else {
                data.put("myPostId", myPostId);
            }


            jsonMessage.put("data", data);
            JSONArray registrationIds = new JSONArray();
            registrationIds.put(registrationId);

            jsonMessage.put("registration_ids", registrationIds);
            PrintWriter out = new PrintWriter(new OutputStreamWriter(con.getOutputStream(),
                    "UTF-8"));
            out.print(jsonMessage.toString());
            out.close();

            // Reading the response code sends the written body and waits for the reply. Any code
            // other than 200, or any exception raised while building or sending, leaves
            // messageSent false.
            int responseCode = con.getResponseCode();
            messageSent = responseCode == 200;
            System.out.println("GcmMessageSender - responseCode" + responseCode);

        } catch (Exception e) {
            //Do nothing just return false
        } finally {
            // Disconnect runs whether or not the send worked; con is still null only if creating
            // the URL or opening the connection threw.
            if (con != null) {
                con.disconnect();
            }
        }

        return messageSent;
    }

    protected void onPostExecute(Boolean messageSent) {
        notifyResult(messageSent);
    }

    /**
     * Calls exactly one callback method for each run of the task.
     */
    protected void notifyResult(Boolean messageSent) {
        if (messageSent)
            callback.onSuccess();
        else
            callback.onFailure();
    }

}
