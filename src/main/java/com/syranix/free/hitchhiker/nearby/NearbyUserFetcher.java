/*
 * Posts the caller's position, type and certificate state to the connected-users service and
 * returns the other users it reports. The id the service returns is kept in userId, sent with
 * every later request and used to drop the caller's own entry from the answer, so the first call
 * goes out without an id. A failed request or a malformed answer yields an empty list rather than
 * an exception.
 */
package com.syranix.free.hitchhiker.nearby;

import android.content.Context;
import android.util.Log;

import com.syranix.free.customActivity.Certificate;
import com.syranix.free.util.GeoPoint;
import com.syranix.free.util.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyUserFetcher {

    private Long userId;
    private final UserType userType;
    private final Certificate certificate;

    public NearbyUserFetcher(UserType userType, Context context) {
        this.userId = null;
        this.userType = userType;
        this.certificate = new Certificate(context);
    }
    
    /**
     * Builds the request and also posts it, returning the parsed response; any exception while
     * building or posting leaves the result null.
     */
    private JSONObject buildRequest(GeoPoint location) {
        JSONObject responseJson = null;
    	try {
            final JSONObject requestJson = new JSONObject();

            requestJson.put("AppIdentifier", "YOUR_APP_IDENTIFIER");
         
            if (this.userId != null) {
                requestJson.put("id", this.userId);
            }

            requestJson.put("Position", location.toJson());
            requestJson.put("UserType", userType.toString());

            if(certificate.isCertified()){
            	requestJson.put("IsCertified", true);
	            requestJson.put("CertificateName", certificate.getCertificateName());
            } else{
            	requestJson.put("IsCertified", false);
                requestJson.put("CertificateName", "");
            }
            responseJson = JsonUtils.postJson("https://hitchhiker-service.example/v1/user/GetConnectedUsers", requestJson);
    	} catch (Exception e) {
		}

    	return responseJson;
    }
    
    public List fetchNearbyUsers(GeoPoint location) {
    	List users = new ArrayList();

        Log.d("FindAllUser", "sendInit start");
        JSONObject results = this.buildRequest(location);
        if (results != null) {
            // The id is refreshed from each non-null response before filtering, so the comparison
            // below uses the id from this same answer.
            this.userId = JsonUtils.optLong(results, "Id");

            try {
                final JSONArray usersJson= results.getJSONArray("Users");
                
            	users = NearbyUser.parseUsers(usersJson);
                // Only the first entry carrying the caller's id is removed; the loop stops there.
                for (Iterator it = users.iterator(); it.hasNext(); ) {
                    NearbyUser user = (NearbyUser) it.next();
                    if (user.getUserId() != null && user.getUserId().equals(this.userId)) {
                        it.remove();
                        break;
                    }
                }
            } catch (Exception e) {
            	// A missing or malformed Users array discards the whole answer.
            	return new ArrayList();
            }
        } else {
        	Log.d("FindAllUser", "Fail");
            return users;
        }

        return users;
    }
}
