/*
 * Ride post base that holds the ids, planning mode, punctual date, weekdays, start mode, time
 * window and the two locations, and converts them to and from JSON. Weekdays are held as a set of
 * integers 1 to 7 and written as seven boolean keys DAY_OF_WEEK_1 to DAY_OF_WEEK_7. toJson writes
 * every field, while toSummaryJson leaves out UserId, Departure and Destination. CarPost and
 * RiderPost call each base conversion first and then add their own keys.
 */
package com.syranix.free.classic.post;

import com.syranix.free.autoStart.pathLauncher.model.LaunchDate;
import com.syranix.free.autoStart.pathLauncher.model.RepeatType;
import com.syranix.free.autoStart.pathLauncher.model.TimeMode;
import com.syranix.free.autoStart.pathLauncher.model.TimeOfDay;
import com.syranix.free.classic.model.ExtendedLocation;
import com.syranix.free.util.JsonUtils;

import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class Post
{
    private Long postId;
    private Long userId;

    private RepeatType planificationMode;
    private LaunchDate punctualDate;

    /**
     * Raw Set that holds Integer day numbers 1 to 7 when built from JSON; the field constructor
     * stores the caller's set as is.
     */
    private Set weekDays;

    private TimeMode startingMode;

    private TimeOfDay firstTime;
    private TimeOfDay lastTime;

    private ExtendedLocation departure;
    private ExtendedLocation destination;

    public Post(Long postId, Long userId, RepeatType planificationMode, LaunchDate punctualDate, Set weekDays, TimeMode startingMode, TimeOfDay firstTime, TimeOfDay lastTime, ExtendedLocation departure, ExtendedLocation destination)
    {
        this.postId = postId;
        this.userId = userId;

        this.planificationMode = planificationMode;
        this.punctualDate = punctualDate;

        this.weekDays = weekDays;

        this.startingMode = startingMode;

        this.firstTime = firstTime;
        this.lastTime = lastTime;

        this.departure = departure;
        this.destination = destination;
    }

    public Post(JSONObject postJson) throws JSONException
    {
        this.postId = JsonUtils.optLong(postJson, "PostId");
        this.userId = JsonUtils.optLong(postJson, "UserId");

        // Enum valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException for a null one, so the mode strings must match constants exactly.
        this.planificationMode = RepeatType.valueOf(JsonUtils.optString(postJson, "PlanificationMode"));
        // JSONObject.get throws JSONException when the key is absent, which makes PunctualDate,
        // FirstTime, LastTime, Departure and Destination required.
        this.punctualDate = new LaunchDate((JSONObject) postJson.get("PunctualDate"));

        // TreeSet keeps the days sorted; for example, DAY_OF_WEEK_2 and DAY_OF_WEEK_5 set true
        // give {2, 5}.
        this.weekDays = new TreeSet();
        for(int i=1 ; i<8 ; i++) // i refers to JSON field and must begins with 1
        {
            if(JsonUtils.optBoolean(postJson, "DAY_OF_WEEK_" + i))
                this.weekDays.add(i);
        }

        this.startingMode =  TimeMode.valueOf(JsonUtils.optString(postJson, "StartingMode"));

        this.firstTime = new TimeOfDay((JSONObject) postJson.get("FirstTime"));
        this.lastTime = new TimeOfDay((JSONObject) postJson.get("LastTime"));

        this.departure = new ExtendedLocation((JSONObject) postJson.get("Departure"));
        this.destination = new ExtendedLocation((JSONObject) postJson.get("Destination"));
    }

    public JSONObject toJson() throws JSONException
    {
        JSONObject postJson = new JSONObject();

        postJson.put("PostId", postId);
        postJson.put("UserId", userId);

        postJson.put("PlanificationMode", planificationMode.toString());

        postJson.put("PunctualDate", punctualDate.toJson());

        for(int i=1 ; i<8 ; i++) // i refers to JSON field and must begins with 1
            postJson.put("DAY_OF_WEEK_" + i, weekDays.contains(i));

        postJson.put("StartingMode", startingMode.toString());

        postJson.put("FirstTime", firstTime.toJson());
        postJson.put("LastTime", lastTime.toJson());

        postJson.put("Departure", departure.toJson());
        postJson.put("Destination", destination.toJson());

        return postJson;
    }

    /**
     * The summary keeps only the post id and timing fields; UserId and both locations are left
     * out.
     */
    public JSONObject toSummaryJson() throws JSONException
    {
        JSONObject postJson = new JSONObject();

        postJson.put("PostId", postId);

        postJson.put("PlanificationMode", planificationMode.toString());

        postJson.put("PunctualDate", punctualDate.toJson());

        for(int i=1 ; i<8 ; i++) // i refers to JSON field and must begins with 1
            postJson.put("DAY_OF_WEEK_" + i, weekDays.contains(i));

        postJson.put("StartingMode", startingMode.toString());

        postJson.put("FirstTime", firstTime.toJson());
        postJson.put("LastTime", lastTime.toJson());

        return postJson;
    }

    public Long getPostId()
    {
        return this.postId;
    }

    public RepeatType getPlanificationMode()
    {
        return this.planificationMode;
    }

    public LaunchDate getPunctualDate()
    {
        return this.punctualDate;
    }

    /**
     * Returns the set itself, so a caller's changes alter this post and its later JSON.
     */
    public Set getWeekDays()
    {
        return this.weekDays;
    }

    public TimeMode getStartingMode()
    {
        return this.startingMode;
    }

    public TimeOfDay getFirstTime()
    {
        return this.firstTime;
    }

    public TimeOfDay getLastTime()
    {
        return this.lastTime;
    }

    public ExtendedLocation getDeparture()
    {
        return this.departure;
    }

    public ExtendedLocation getDestination()
    {
        return this.destination;
    }
}
