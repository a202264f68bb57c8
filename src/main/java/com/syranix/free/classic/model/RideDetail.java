/*
 * Builds a ride summary either from a JSON object with PedestrianData, Travel, TravelFeature and
 * UserProfil sections or from values passed directly to the second constructor. The JSON
 * constructor parses the ride and the user profile in two independent try blocks, so a failure in
 * one does not affect the other. All fields are public and can be changed after construction.
 */
package com.syranix.free.classic.model;

import android.content.Context;

import com.syranix.free.classic.model.status.ResponseStatus;
import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.cotravelers.model.UserStats;
import com.syranix.free.signup.UserProfil;
import com.syranix.free.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RideDetail {

    public PedestrianData pedestrianData;

    public ResponseStatus driverStatus;

    public ResponseStatus pedestrianStatus;

    public Boolean dateChange;

    public Boolean pickupLocationChange;

    public Boolean dropoffLocationChange;

    public String departure, destination;

    public float distanceWithUser;

    public Long travelId;

    public TravelSchedule travelSchedule;

    public String pathString;

    public UserAndStatProfil userAndStatProfil;

    public RideDetail(Context context, JSONObject JsonRideData) {
        //PedestrianData
        pedestrianData = PedestrianData.parse(JsonRideData, "PedestrianData");
        try {
            // Statuses, change flags and DistanceWithUser come from the PedestrianData sub-object,
            // while the place names come from Travel and the id, schedule and path from
            // TravelFeature.
            JSONObject jsonRideData = JsonRideData.getJSONObject("PedestrianData");
            // valueOf needs the exact constant name, for example "ACCEPT"; an unknown name throws
            // IllegalArgumentException, which the JSONException catch below does not handle.
            driverStatus = ResponseStatus.valueOf(jsonRideData.getString("DriverStatus"));
            pedestrianStatus = ResponseStatus.valueOf(jsonRideData.getString("PedestrianStatus"));
            dateChange = JsonUtils.optBoolean(jsonRideData, "DateChange");
            // A null result from optBoolean becomes false, so after this block none of the three
            // flags is null.
            if (dateChange == null) {
                dateChange = false;
            }
            pickupLocationChange = JsonUtils.optBoolean(jsonRideData, "PickupLocationChange");
            if (pickupLocationChange == null) {
                pickupLocationChange = false;
            }
            dropoffLocationChange = JsonUtils.optBoolean(jsonRideData, "DropoffLocationChange");
            if (dropoffLocationChange == null) {
                dropoffLocationChange = false;
            }

            JSONObject jsonRide = JsonRideData.getJSONObject("Travel");
            departure = jsonRide.getJSONObject("Departure").getString("Location");
            destination = jsonRide.getJSONObject("Destination").getString("Location");
            // The double is narrowed to float, so 1234.5678 is stored as about 1234.568.
            distanceWithUser = Double.valueOf(jsonRideData.getDouble("DistanceWithUser")).floatValue();

            //TravelFeature
            JSONObject dataTravelFeature = JsonRideData.getJSONObject("TravelFeature");
            travelId = dataTravelFeature.getLong("Id");
            travelSchedule = new TravelSchedule(dataTravelFeature);
            // Each backslash-quote pair becomes a bare quote, so {\"a\":1} is stored as {"a":1}.
            pathString = dataTravelFeature.getString("PathStringFormat").replace("\\\"", "\"");
        } catch (JSONException e) {
            // Any JSONException, even after some fields were already set, overwrites every ride
            // field with a default, so no partly parsed values remain; pedestrianData, parsed
            // before this block, keeps its value.
            e.printStackTrace();
            driverStatus = ResponseStatus.NOT_DEFINE;
            pedestrianStatus = ResponseStatus.NOT_DEFINE;
            dateChange = false;
            pickupLocationChange = false;
            dropoffLocationChange = false;
            departure = "";
            destination = "";
            distanceWithUser = 0;
            travelId = null;
            travelSchedule = new TravelSchedule(System.currentTimeMillis(), 0);
            pathString = null;
        }

        //UserProfil
        try {
            // User and stats are both read from the same UserProfil object.
            JSONObject rideJson = JsonRideData.getJSONObject("UserProfil");
            UserProfil user = UserProfil.fromJson(rideJson);
            UserStats stats = UserStats.fromJson(rideJson);
            userAndStatProfil = new UserAndStatProfil(context.getResources(), user, stats);
        } catch (JSONException e) {
            // On failure the profile is still built, with null user and stats, so
            // userAndStatProfil is not left null.
            userAndStatProfil = new UserAndStatProfil(context.getResources(), null, null);
            e.printStackTrace();
        }
    }

    /**
     * Takes every value as given, with no defaults; the flags arrive as primitive booleans, so
     * they are boxed here and cannot be null.
     */
    public RideDetail(PedestrianData pedestrianData, UserAndStatProfil userAndStatProfil, ResponseStatus driverStatus, ResponseStatus pedestrianStatus, String departure, String destination, float distanceWithUser, TravelSchedule travelSchedule, String pathString, Long travelId, boolean dateChange, boolean pickupLocationChange, boolean dropoffLocationChange) {
        this.pedestrianData = pedestrianData;
        this.userAndStatProfil = userAndStatProfil;
        this.driverStatus = driverStatus;
        this.pedestrianStatus = pedestrianStatus;
        this.departure = departure;
        this.destination = destination;
        this.distanceWithUser = distanceWithUser;
        this.travelSchedule = travelSchedule;
        this.pathString = pathString;
        this.travelId = travelId;
        this.dateChange = dateChange;
        this.pickupLocationChange = pickupLocationChange;
        this.dropoffLocationChange = dropoffLocationChange;
    }
}
