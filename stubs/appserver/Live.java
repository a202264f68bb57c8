// Stand-in for the app's live hitchhiking services (hitchhiker/*, driver/*, user/GetConnectedUsers):
// part of the local server replacement, see AppServer.
package appserver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Waiting hitchhikers and the journeys drivers propose to them, and the users seen on the map.
 * Both sides meet only through what each sent: a driver finds a hitchhiker only after that
 * hitchhiker's Init, and the hitchhiker sees a journey only after a driver's booking.
 */
final class Live {
    /** A hitchhiker not heard of for this long is no longer waiting. */
    private static final long WAITING_MILLIS = 10 * 60000;
    /** A user on the map not heard of for this long is no longer shown. */
    private static final long CONNECTED_MILLIS = 3 * 60000;
    /** How far away a user on the map is still shown. */
    private static final double NEARBY_METRES = 50000;
    private static final String WAITING = "Waiting_Hitchhiker_Answer";
    private static final String POSITIVE = "Hitchhiker_positive_answer";
    private static final String NEGATIVE = "Hitchhiker_negative_answer";
    private static final String WITHDRAWN = "Driver_negative_answer";

    private final Map<Integer, Hitchhiker> hitchhikers = new TreeMap<>();
    private final Map<Long, JSONObject> connected = new HashMap<>();
    private final Map<Long, Long> connectedSeen = new HashMap<>();

    private static final class Hitchhiker {
        JSONObject init;
        long seen;
        JSONObject journey; // the driver's last booking
        long driverId;
        String answer = WAITING;
    }

    /** Registers a waiting hitchhiker: position, destination, seats and minimum gains. */
    JSONObject init(JSONObject request) throws Exception {
        if (request.optJSONObject("Position") == null || request.optJSONObject("Destination") == null) {
            return AppServer.refused();
        }
        Hitchhiker hitchhiker = new Hitchhiker();
        hitchhiker.init = request;
        hitchhiker.seen = System.currentTimeMillis();
        int id = (int) AppServer.nextId();
        hitchhikers.put(id, hitchhiker);
        return AppServer.ok().put("Id", id);
    }

    /** Updates the hitchhiker's position and answers the journey a driver proposes, if any. */
    JSONObject checkJourney(JSONObject request) throws Exception {
        Hitchhiker hitchhiker = hitchhikers.get(request.optInt("Id", -1));
        if (hitchhiker == null || request.optJSONObject("Position") == null) {
            return AppServer.ok().put("UdpatePositionSucces", false);
        }
        hitchhiker.init.put("Position", request.getJSONObject("Position"));
        hitchhiker.seen = System.currentTimeMillis();
        JSONObject answer = AppServer.ok().put("UdpatePositionSucces", true);
        if (hitchhiker.journey != null && !hitchhiker.answer.equals(NEGATIVE)) {
            JSONObject journey = new JSONObject(hitchhiker.journey.toString());
            Long driverUser = journey.has("UserId") ? journey.getLong("UserId") : null;
            answer.put("Journey", journey.put("DriverUserProfil", AppServer.users.user(driverUser))
                    .put("DriverCertificate", AppServer.users.certificateOf(driverUser)));
            if (journey.optString("State").equals(WITHDRAWN)) {
                hitchhiker.journey = null; // the withdrawal is told once
            }
        }
        return answer;
    }

    /** The hitchhiker's yes or no to the proposed journey. */
    JSONObject order(JSONObject request) throws Exception {
        Hitchhiker hitchhiker = hitchhikers.get(request.optInt("Id", -1));
        String state = request.optString("JourneyState");
        if (hitchhiker == null || hitchhiker.journey == null || !(state.equals(POSITIVE) || state.equals(NEGATIVE))) {
            return AppServer.refused();
        }
        if (state.equals(POSITIVE) && !hitchhiker.answer.equals(POSITIVE)) {
            AppServer.users.rodeTogether(hitchhiker.init.has("UserId") ? hitchhiker.init.getLong("UserId") : null,
                    hitchhiker.journey.has("UserId") ? hitchhiker.journey.getLong("UserId") : null);
        }
        hitchhiker.answer = state;
        return AppServer.ok();
    }

    /**
     * The waiting hitchhikers, not yet riding, whose position lies within the driver's detour
     * distance of one of the driver's positions and whose destination lies ahead (nearer the last
     * position than the first).
     */
    JSONObject checkForHitchhikers(JSONObject request) throws Exception {
        JSONArray positions = request.optJSONArray("DriverPositions");
        if (positions == null || positions.length() == 0) {
            return AppServer.refused();
        }
        double detour = request.optDouble("DistanceMaximumDetour", 0);
        JSONObject first = positions.getJSONObject(0);
        JSONObject last = positions.getJSONObject(positions.length() - 1);
        JSONArray found = new JSONArray();
        for (Map.Entry<Integer, Hitchhiker> entry : hitchhikers.entrySet()) {
            Hitchhiker hitchhiker = entry.getValue();
            JSONObject position = hitchhiker.init.getJSONObject("Position");
            JSONObject destination = hitchhiker.init.getJSONObject("Destination");
            boolean near = false;
            for (int i = 0; i < positions.length(); i++) {
                near |= AppServer.metres(position, positions.getJSONObject(i)) <= detour;
            }
            if (near && !hitchhiker.answer.equals(POSITIVE) && System.currentTimeMillis() - hitchhiker.seen < WAITING_MILLIS
                    && (positions.length() == 1 || AppServer.metres(destination, last) < AppServer.metres(destination, first))) {
                Long user = hitchhiker.init.has("UserId") ? hitchhiker.init.getLong("UserId") : null;
                found.put(new JSONObject().put("Id", entry.getKey()).put("Position", position).put("Destination", destination)
                        .put("MinimumDistanceGain", hitchhiker.init.optLong("MinimumDistanceGain"))
                        .put("MinimumRelativeGain", hitchhiker.init.optDouble("MinimumRelativeGain", 0))
                        .put("SeatNbr", hitchhiker.init.optInt("SeatNbr", 1))
                        .put("UserProfil", AppServer.users.user(user))
                        .put("UserCertificate", AppServer.users.certificateOf(hitchhiker.init.has("CertificateId")
                                ? hitchhiker.init.getLong("CertificateId") : null)));
            }
        }
        return AppServer.ok().put("Hitchhikers", found);
    }

    /**
     * A driver proposes, updates (State Waiting_Hitchhiker_Answer) or withdraws
     * (Driver_negative_answer) a journey for one hitchhiker; the answer is the hitchhiker's. A
     * hitchhiker gone, or held by another driver's journey, answers no. A withdrawal frees a
     * hitchhiker who had said yes, so that other drivers find her again.
     */
    JSONObject book(JSONObject request) throws Exception {
        long driverId = request.has("DriverId") ? request.getLong("DriverId") : AppServer.nextId();
        JSONObject answer = AppServer.ok().put("DriverId", driverId);
        Hitchhiker hitchhiker = hitchhikers.get(request.optInt("HitchhikerId", -1));
        boolean heldByOther = hitchhiker != null && hitchhiker.journey != null && hitchhiker.driverId != driverId
                && !hitchhiker.answer.equals(NEGATIVE) && !hitchhiker.journey.optString("State").equals(WITHDRAWN);
        if (hitchhiker == null || heldByOther) {
            return answer.put("JourneyState", NEGATIVE);
        }
        if (hitchhiker.journey == null || hitchhiker.driverId != driverId) {
            hitchhiker.answer = WAITING;
        }
        hitchhiker.driverId = driverId;
        hitchhiker.journey = new JSONObject(request.toString()).put("DriverId", driverId);
        if (request.optString("State").equals(WITHDRAWN) && hitchhiker.answer.equals(POSITIVE)) {
            hitchhiker.answer = WAITING;
        }
        return answer.put("JourneyState", hitchhiker.answer)
                .put("Hitchhiker", new JSONObject().put("Position", hitchhiker.init.getJSONObject("Position")));
    }

    /** Records the caller's position and kind, and answers the other users seen lately near it. */
    JSONObject connectedUsers(JSONObject request) throws Exception {
        JSONObject position = request.optJSONObject("Position");
        if (position == null) {
            return AppServer.refused();
        }
        long now = System.currentTimeMillis();
        long id = connected.containsKey(request.optLong("id", -1)) ? request.getLong("id") : AppServer.nextId();
        connected.put(id, new JSONObject().put("id", id).put("Position", position).put("UserType", request.opt("UserType"))
                .put("IsCertified", request.optBoolean("IsCertified")).put("CertificateName", request.optString("CertificateName")));
        connectedSeen.put(id, now);
        JSONArray users = new JSONArray();
        for (Iterator<Map.Entry<Long, JSONObject>> it = connected.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Long, JSONObject> user = it.next();
            if (now - connectedSeen.get(user.getKey()) > CONNECTED_MILLIS) {
                connectedSeen.remove(user.getKey());
                it.remove();
            } else if (user.getKey() != id && AppServer.metres(position, user.getValue().getJSONObject("Position")) <= NEARBY_METRES) {
                users.put(user.getValue());
            }
        }
        return AppServer.ok().put("Id", id).put("Users", users);
    }
}
