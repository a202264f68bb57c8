/*
 * Wraps one journey object from an update reply: its State becomes REFUSE for a driver refusal and
 * UPDATE for any other state, and the same object is decoded into a Driver.
 */
package com.syranix.free.hitchhiker.pedestrian;

import android.content.res.Resources;

import com.syranix.free.hitchhiker.RideAnswer;
import com.syranix.free.signup.image.ImageLoader;
import com.syranix.free.util.JsonUtils;

import org.json.JSONObject;

public class DriverResponse {

    private DriverResponseType state;
    private Driver driver;

    public DriverResponse(Resources resources, ImageLoader profileLoader, JSONObject jouney){
        // RideAnswer.valueOf throws when the string names no constant, so an unknown State makes
        // construction fail.
        RideAnswer answer =RideAnswer.valueOf(JsonUtils.optString(jouney, "State"));
        if(answer==RideAnswer.Driver_negative_answer){
            this.state=DriverResponseType.REFUSE;
        }else{
            this.state=DriverResponseType.UPDATE;
        }
        driver = new Driver(resources,profileLoader,jouney);
    }

    public DriverResponseType getState() {
        return state;
    }

    public Driver getDriver() {
        return driver;
    }
}
