/*
 * Rider-side post that adds a pedestrian seat count to the shared Post data. The count is stored
 * under PedestrianSeatNbr, and both full and summary JSON are tagged with Type Rider.
 */
package com.syranix.free.classic.post;

import com.syranix.free.autoStart.pathLauncher.model.LaunchDate;
import com.syranix.free.autoStart.pathLauncher.model.RepeatType;
import com.syranix.free.autoStart.pathLauncher.model.TimeMode;
import com.syranix.free.autoStart.pathLauncher.model.TimeOfDay;
import com.syranix.free.classic.model.ExtendedLocation;
import com.syranix.free.util.JsonUtils;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RiderPost extends Post
{
    private int pedestrianSeatNbr;

    public RiderPost(Long postId, Long userId, RepeatType planificationMode, LaunchDate punctualDate, Set week, TimeMode startingMode, TimeOfDay firstTime, TimeOfDay lastTime, ExtendedLocation departure, ExtendedLocation destination, int pedestrianSeatNbr)
    {
        super(postId, userId, planificationMode, punctualDate, week, startingMode, firstTime, lastTime, departure, destination);

        this.pedestrianSeatNbr = pedestrianSeatNbr;
    }

    public RiderPost(JSONObject postJson) throws JSONException
    {
        // Shared fields are parsed first; a missing PedestrianSeatNbr gives whatever
        // JsonUtils.optInt returns for an absent key.
        super(postJson);

        this.pedestrianSeatNbr = JsonUtils.optInt(postJson, "PedestrianSeatNbr");
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject postJson = super.toJson();

        // Type Rider separates this output from CarPost's Type Car over the same base keys.
        postJson.put("Type", "Rider");
        postJson.put("PedestrianSeatNbr", this.pedestrianSeatNbr);

        return postJson;
    }

    public int getPedestrianSeatNbr()
    {
        return pedestrianSeatNbr;
    }

    @Override
    public JSONObject toSummaryJson() throws JSONException
    {
        JSONObject postJson = super.toSummaryJson();

        // The seat count is kept in the summary, although the base summary drops UserId and both
        // locations.
        postJson.put("Type", "Rider");
        postJson.put("PedestrianSeatNbr", this.pedestrianSeatNbr);

        return postJson;
    }
}
