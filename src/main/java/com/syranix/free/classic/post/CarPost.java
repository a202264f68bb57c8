/*
 * Car-offer post that adds a currency code, price per distance, seat count and path distance to
 * the shared Post fields. It parses these from the JSON keys that toJson and toSummaryJson write,
 * and both outputs are tagged with Type Car.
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

public class CarPost extends Post
{
    private String currencyCode;
    private double priceByDistance;
    private int carSeatNbr;
    private long distancePathWithoutCoTravelers;

    public CarPost(Long postId, Long userId, RepeatType planificationMode, LaunchDate punctualDate, Set week, TimeMode startingMode, TimeOfDay firstTime, TimeOfDay lastTime, ExtendedLocation departure, ExtendedLocation destination, String currencyCode, double priceByDistance, int carSeatNbr, long distancePathWithoutCoTravelers)
    {
        super(postId, userId, planificationMode, punctualDate, week, startingMode, firstTime, lastTime, departure, destination);

        this.currencyCode = currencyCode;
        this.priceByDistance = priceByDistance;
        this.carSeatNbr = carSeatNbr;
        this.distancePathWithoutCoTravelers = distancePathWithoutCoTravelers;
    }

    /**
     * Base parsing runs first and throws JSONException if any required nested object such as
     * PunctualDate or Departure is missing.
     */
    public CarPost(JSONObject postJson) throws JSONException
    {
        super(postJson);

        // These optional fields fall back to whatever JsonUtils returns for absent keys, so a
        // partial server object still builds.
        this.currencyCode = JsonUtils.optString(postJson, "CurrencyCode");
        this.priceByDistance = JsonUtils.optDouble(postJson, "PriceByDistance");
        this.carSeatNbr = JsonUtils.optInt(postJson, "CarSeatNbr");
        this.distancePathWithoutCoTravelers = JsonUtils.optInt(postJson, "DistancePathWithoutCoTravelers");
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject postJson = super.toJson();

        // Type Car distinguishes this output from RiderPost's Type Rider, which is written over
        // the same base keys.
        postJson.put("Type", "Car");

        postJson.put("CurrencyCode", this.currencyCode);
        postJson.put("PriceByDistance", this.priceByDistance);
        postJson.put("CarSeatNbr", this.carSeatNbr);
        postJson.put("DistancePathWithoutCoTravelers", this.distancePathWithoutCoTravelers);

        return postJson;
    }

    public String getCurrencyCode()
    {
        return this.currencyCode;
    }

    public double getPriceByDistance()
    {
        return this.priceByDistance;
    }

    public int getCarSeatNbr()
    {
        return this.carSeatNbr;
    }

    public long getDistancePathWithoutCoTravelers()
    {
        return this.distancePathWithoutCoTravelers;
    }

    @Override
    public JSONObject toSummaryJson() throws JSONException
    {
        JSONObject postJson = super.toSummaryJson();

        // The summary keeps all four car fields, even though the base summary drops UserId,
        // Departure and Destination.
        postJson.put("Type", "Car");

        postJson.put("CurrencyCode", this.currencyCode);
        postJson.put("PriceByDistance", this.priceByDistance);
        postJson.put("CarSeatNbr", this.carSeatNbr);
        postJson.put("DistancePathWithoutCoTravelers", this.distancePathWithoutCoTravelers);

        return postJson;
    }
}
