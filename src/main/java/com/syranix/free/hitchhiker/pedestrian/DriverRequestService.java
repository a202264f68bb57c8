/*
 * Keeps a hitchhiker registered with the ride-matching server and polls it for a driver. Each
 * updateWithLocation call does one of two things: before an id exists it registers through Init,
 * posting position, destination and session settings and keeping the returned id; after that it
 * posts the current position and turns any journey in the reply into a DriverResponse. Yes and no
 * answers go out on a new thread through OrderSender, which retries sendOrder. A failed Init, or
 * an update reply without the position-updated flag, clears the id, so the next location registers
 * again. consumeInitialized reports each successful Init once.
 */
package com.syranix.free.hitchhiker.pedestrian;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.util.Log;

import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.cotravelers.helper.CoTravelersFetcher;
import com.syranix.free.customActivity.RideSession;
import com.syranix.free.hitchhiker.RideAnswer;
import com.syranix.free.signup.image.ImageLoader;
import com.syranix.free.util.GeoPoint;
import com.syranix.free.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverRequestService {
    private Context context = null;
    private Resources resources = null;
    private ImageLoader profileLoader = null;
    /**
     * Id returned by Init; null means not registered, which makes updateWithLocation send Init
     * instead of an update.
     */
    private Integer hitchhikerId = null;
    /**
     * True after a successful Init until consumeInitialized reads it.
     */
    private boolean initialized = false;
    private RideSession session = null;
    private GeoPoint destination = null;

    public DriverRequestService(Context context,ImageLoader profileLoader, RideSession session, GeoPoint destination){
        this.context = context;
        this.resources = context.getResources();
        this.profileLoader=profileLoader;
        this.session=session;
        this.destination=destination;
        hitchhikerId=null;
    }

    /**
     * A new thread per answer keeps the caller from waiting on the network; because sendOrder is
     * synchronized, overlapping answers still post one at a time.
     */
    private void sendOrderInBackground(RideAnswer answer) {
        new Thread(new OrderSender(this,answer)).start();
    }

    private void sendInit(GeoPoint browserPosition ){
        Log.d("PedestrianServerConnection", "sendInit start");
        // postInit gives null when building or posting the request throws, and that is handled as
        // a failed Init.
        JSONObject resultStatus = postInit(browserPosition);
        if( resultStatus !=null ){
            // Id and flag change in one locked block, so consumeInitialized never sees the flag
            // without the id from the same reply.
            synchronized (this){
                hitchhikerId = JsonUtils.optInt(resultStatus, "Id");
                initialized=true;
            }

            Log.i("PedestrianServerConnection", "Hitchhiker : Init - Status Valid : Hitchhiker Id = "+hitchhikerId );
        } else {
            Log.e("PedestrianServerConnection", "Hitchhiker : Init - Fail" );
            // Leaving the id null makes the next location retry Init.
            synchronized (this){ hitchhikerId = null; }
        }
        Log.d("PedestrianServerConnection", "sendInit end");
    }

    /**
     * Returns true only when the server answered the order. It returns false when there is no id
     * yet or no reply, which makes OrderSender try again. Synchronized, so concurrent senders post
     * one at a time.
     */
    synchronized boolean sendOrder(RideAnswer answer){
        if (hitchhikerId!=null){
            JSONObject resultStatus = postOrder(answer);
            if( resultStatus !=null ){
                System.out.println("Hitchhiker : sendOrderToJourney Success - Order is accepted") ;
                // Only an accepted ride starts fetching co-travelers, and only for a session user
                // whose profile has an id.
                if (answer.equals(RideAnswer.Hitchhiker_positive_answer))
                    if((session.getUserProfil()!=null)&&(session.getUserProfil().hasId())){
                        CoTravelersFetcher.fetch(context, session.getUserProfil().getId());
                    }
                return true;
            } else {

                System.err.println("Hitchhiker - sendOrderToJourney : Fail - Order has not been taken into account" );
            }
        }else {
            System.err.println("Hitchhiker - sendOrderToJourney : cannot send order id not defined");
        }
        return false;
    }

    /**
     * Returns a DriverResponse only when the reply confirms the position update and holds a
     * Journey object; every other outcome returns null.
     */
    private DriverResponse sendUpdate(GeoPoint browserPosition){
        if (hitchhikerId != null){
            JSONObject resultStatus = postCheckJourney(browserPosition);
            if( resultStatus !=null ){
                Boolean positionUpdated = JsonUtils.optBoolean(resultStatus, "UdpatePositionSucces");
                // A missing flag counts like false: the id is cleared and the next
                // updateWithLocation runs Init again.
                if ((positionUpdated!=null)&&(positionUpdated==true)){
                    DriverResponse driverResponse=null;
                    try{
                        // get throws when the Journey key is absent, so a missing journey and a
                        // non-object journey both leave the result null while the id is kept.
                        Object journeylocal =resultStatus.get("Journey");
                        if (journeylocal instanceof JSONObject){
                            JSONObject jouney=(JSONObject)journeylocal;
                            System.out.println("Hitchhiker : sendUpdate Success - Journey Found ")   ;
                            //decode result journey
                            driverResponse = new DriverResponse(resources, profileLoader,jouney);
                        }else{
                            System.out.println("Hitchhiker : sendUpdate Success - No Journey Found")   ;
                        }
                    }catch(JSONException e){
                        System.out.println("Hitchhiker : sendUpdate Success - No Journey Found")   ;
                    }
                    return driverResponse;
                }else{
                    synchronized (this){ hitchhikerId=null; } // demande une réinitialisation
                    System.out.println("Hitchhiker : sendUpdate ERRROR - not FindHitchhiker") ;
                }

            } else {
                System.err.println("Hitchhiker : sendUpdate Fail - don't receive response")  ;
            }
        } else {
            System.err.println("Hitchhiker : sendUpdate - Fail - id is null")  ;
        }

        return null;
    }

    /**
     * Any exception becomes a null return, which sendOrder reports as a failed order.
     */
    private JSONObject postOrder(RideAnswer answer) {
        JSONObject jsonOutput = null;
        try {
            JSONObject jsonInput = new JSONObject();
            jsonInput.put("AppIdentifier", "YOUR_APP_IDENTIFIER");
            jsonInput.put("Id", hitchhikerId);
            jsonInput.put("JourneyState", answer.toString());
            jsonOutput = JsonUtils.postJson("https://backend.example/v1/hitchhiker/Order", jsonInput);
        } catch (Exception ignore) {
        }
        return jsonOutput;
    }

    /**
     * The position goes as GeoPoint.toJson; any exception becomes a null return, which sendUpdate
     * treats as no response.
     */
    private JSONObject postCheckJourney(GeoPoint browserPosition) {
        JSONObject jsonOutput = null;
        try {
            JSONObject jsonInput = new JSONObject();
            jsonInput.put("AppIdentifier", "YOUR_APP_IDENTIFIER");
            jsonInput.put("Id", hitchhikerId);
            jsonInput.put("Position", browserPosition.toJson());
            jsonOutput = JsonUtils.postJson("https://backend.example/v1/hitchhiker/CheckJourney", jsonInput);
        } catch (Exception ignore) {
        }
        return jsonOutput;
    }

    /**
     * Position and destination go as lat/lon pairs of E6 values, and UserId and CertificateId are
     * added only when those objects have ids. Any exception, including one from the session
     * getters, yields null.
     */
    private JSONObject postInit(GeoPoint browserPosition) {
        JSONObject jsonOutput = null;
        try {
            JSONObject jsonInput = new JSONObject();
            jsonInput.put("AppIdentifier", "YOUR_APP_IDENTIFIER");
            JSONObject jsonPosition = new JSONObject();
            jsonPosition.put("lat", browserPosition.getLatitudeE6());
            jsonPosition.put("lon", browserPosition.getLongitudeE6());
            jsonInput.put("Position", jsonPosition);

            JSONObject jsonDestination = new JSONObject();
            jsonDestination.put("lat", destination.getLatitudeE6());
            jsonDestination.put("lon", destination.getLongitudeE6());
            jsonInput.put("Destination", jsonDestination);

            jsonInput.put("MinimumDistanceGain", session.getDuration());
            jsonInput.put("MinimumRelativeGain", session.getDistance());
            jsonInput.put("SeatNbr", session.getConfiguration().getSeatNumber());
            if(session.getUserProfil()!=null&&(session.getUserProfil().hasId())){
                jsonInput.put("UserId", session.getUserProfil().getId());
                        }
            if(session.getCertificate().hasId()) {
                jsonInput.put("CertificateId", session.getCertificate().getId());
            }
            jsonOutput = JsonUtils.postJson("https://backend.example/v1/hitchhiker/Init", jsonInput);


        } catch (Exception ignore) {

        }
        return jsonOutput;
    }

    /**
     * With a null location nothing is sent and null comes back. Without an id this only registers
     * and returns null even on success, so callers learn of it through consumeInitialized;
     * otherwise the result is sendUpdate's.
     */
    public DriverResponse updateWithLocation(Location location) {
        DriverResponse driverResponse = null;
        if (location == null ){ // pas de position GPS recu
            Log.i("PedestrianServerConnection","lastLocationReceived is null");
        } else {
            // envoi la position au serveur et recherche la présence d'un conducteur
            GeoPoint browserPosition = DisplayUtils.toGeoPoint(location);
            if(hitchhikerId!=null){
                driverResponse = sendUpdate(browserPosition); //retour null si ça a échoué
            }else{
                sendInit(browserPosition);
            }
        }
        return driverResponse;
    }

    public GeoPoint getDestination(){
        return destination;
    }

    public void sendNegativeAnswer() {
        sendOrderInBackground(RideAnswer.Hitchhiker_negative_answer);
    }

    public void sendPositiveAnswer() {
        sendOrderInBackground(RideAnswer.Hitchhiker_positive_answer);
    }

    /**
     * Test and clear in one locked step, so each successful Init yields true to one call.
     */
    public boolean consumeInitialized() {
        synchronized (this){
            if(initialized){
                initialized=false;
                return true;
            }
        }
        return false;
    }

}
