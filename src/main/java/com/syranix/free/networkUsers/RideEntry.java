/*
 * Parses one ride from the server's JSON into a schedule, its departure and destination, and the
 * offering user's profile. parseRides builds a list from a JSON array and skips any entry that
 * fails.
 */
package com.syranix.free.networkUsers;

import android.content.Context;

import com.syranix.free.autoStart.pathLauncher.model.LaunchDate;
import com.syranix.free.classic.model.TravelSchedule;
import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.util.JsonUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RideEntry {

    public TravelSchedule travelSchedule;
    public UserAndStatProfil userProfil;
    public String departure;
    public String destination;

    /**
     * A missing Travel, PunctualDate or UserProfil object makes getJSONObject throw, so the whole
     * entry fails. Departure and Destination may be absent.
     */
    public RideEntry(JSONObject json, Context context) throws JSONException
    {
        JSONObject travelJson = json.getJSONObject("Travel");

        travelSchedule = new TravelSchedule(travelJson);

        LaunchDate date = new LaunchDate(travelJson.getJSONObject("PunctualDate"));
        Calendar calendar = Calendar.getInstance(context.getResources().getConfiguration().locale);
        // Only year, month and day are set, so the stored time keeps the current time of day that
        // getInstance supplied.
        calendar.set(date.getYear(), date.getMonth(), date.getDay());
        travelSchedule.setDate(calendar.getTimeInMillis());

        departure = JsonUtils.optString(travelJson, "Departure");
        destination = JsonUtils.optString(travelJson, "Destination");

        userProfil = UserAndStatProfil.fromJson(json.getJSONObject("UserProfil"), context.getResources());
    }

    public static ArrayList parseRides(JSONArray ridesJson, Context context)
    {
        ArrayList result = new ArrayList();

        // If ridesJson is null, length() throws, and the caller's catch turns that into an empty
        // list.
        for (int i = 0; i < ridesJson.length(); i++)
        {
            try
            {
                result.add(new RideEntry(ridesJson.getJSONObject(i), context));
            }
            catch (Exception e) {}
        }

        return result;
    }
}
