/*
 * Holds one other user's id, position, type and certificate data as read from a JSON object, and
 * turns a JSON array of such objects into a list of instances for the fetcher.
 */
package com.syranix.free.hitchhiker.nearby;

import com.syranix.free.util.GeoPoint;
import com.syranix.free.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyUser {

    private final Long userId;
	private final GeoPoint position;
    private final UserType type;
   
    private final boolean certified;
	private final String certificateName;
	
    public NearbyUser(JSONObject jsonUser) throws JSONException {
    	this.userId = JsonUtils.optLong(jsonUser, "id");
        JSONObject jsonPosition = (JSONObject) jsonUser.get("Position");
        this.position = new GeoPoint(jsonPosition);
        String jsonType = JsonUtils.optString(jsonUser, "UserType");
        // valueOf throws IllegalArgumentException for an unknown type name and
        // NullPointerException for null; parseUsers catches both.
        this.type = UserType.valueOf(jsonType);

        this.certified = JsonUtils.optBoolean(jsonUser, "IsCertified");
        this.certificateName = JsonUtils.optString(jsonUser, "CertificateName");
    }

    /**
     * Entries that throw JSONException, IllegalArgumentException or NullPointerException while
     * parsed are logged and skipped, so the result can be shorter than the array while keeping the
     * array order of the rest.
     */
    public static List parseUsers(JSONArray usersJson) {
    	List users = new ArrayList();

        for (int i = 0; i < usersJson.length(); i++) {
            JSONObject jsonUser;
            try {
                jsonUser = usersJson.getJSONObject(i);
                NearbyUser user = new NearbyUser(jsonUser);
                users.add(user);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        return users;
    }

    public Long getUserId() {
        return this.userId;
    }

    public UserType getType() {
		return type;
	}
    
    public boolean isCertified() {
		return certified;
	}

	public String getCertificateName() {
		return certificateName;
	}

    public GeoPoint getPosition() {
        return this.position;
    }
}
