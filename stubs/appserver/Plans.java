// Stand-in for the app's ride-plan service (plan/*): part of the local server replacement, see
// AppServer.
package appserver;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ride posts (a driver's "Car" or a passenger's "Rider", as the app writes them) and the pairings
 * of a driver's ride with a rider's post. A rider's post has at most one pairing, so the pairing
 * goes by the rider's post id, which is also the "PedestrianDataId" the app keeps.
 */
final class Plans {
    /** How far a post's departure and destination may each lie from the other post's. */
    private static final double NEAR_METRES = 10000;
    /** The slack around a fixed departure time, in minutes. */
    private static final int FIXED_TIME_SLACK = 20;

    private final Map<Long, JSONObject> posts = new TreeMap<>();
    private final Map<Long, JSONObject> features = new HashMap<>();
    private final Map<Long, Pairing> pairings = new TreeMap<>();

    private static final class Pairing {
        long riderPost;
        long driverRide;
        Long riderUser;
        Long driverUser;
        JSONObject data; // the PedestrianData, with both statuses and the change flags
        JSONObject travel; // the rider's departure and destination names
        long feature;
        boolean withdrawn; // one side's post was removed
        boolean rode;
    }

    JSONObject postRide(JSONObject request) throws Exception {
        JSONObject post = request.optJSONObject("ExtendedCoTraveler");
        if (post == null || !complete(post)) {
            return AppServer.ok().put("PostSuccess", false);
        }
        return AppServer.ok().put("PostSuccess", true).put("RideId", store(post));
    }

    /** Changes the schedule, seats or price of a stored post. */
    JSONObject updateSimplePost(JSONObject request) throws Exception {
        JSONObject summary = request.optJSONObject("PostData");
        JSONObject post = summary == null ? null : posts.get(summary.optLong("PostId", -1));
        if (post == null) {
            return AppServer.refused();
        }
        for (Iterator<String> keys = summary.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.matches("PostId|UserId|Departure|Destination")) {
                post.put(key, summary.get(key));
            }
        }
        return AppServer.ok();
    }

    /** Removes the post; its pairings stay, marked withdrawn, until the other side's post goes too. */
    JSONObject unregisterRide(JSONObject request) throws Exception {
        long id = request.optLong("RideId", -1);
        if (posts.remove(id) == null) {
            return AppServer.refused();
        }
        for (Iterator<Pairing> it = pairings.values().iterator(); it.hasNext(); ) {
            Pairing pairing = it.next();
            if (pairing.driverRide == id || pairing.riderPost == id) {
                if (pairing.withdrawn) {
                    it.remove();
                }
                pairing.withdrawn = true;
            }
        }
        return AppServer.ok();
    }

    /**
     * For a ride (its RideId, or its data while not posted): the pairings made with it
     * ("MyCoTravelers") and, when SearchForNewCotravelers, the posts of the other kind not yet
     * paired with it whose ends lie near its ends and whose days and time meet its own
     * ("PossibleCoTravelers").
     */
    JSONObject getRides(JSONObject request) throws Exception {
        Long id = request.has("RideId") ? request.getLong("RideId") : null;
        JSONObject mine = id != null ? posts.get(id) : request.optJSONObject("UserData");
        if (mine == null || !complete(mine)) {
            return AppServer.refused();
        }
        boolean car = request.optString("Type").equals("Car");
        JSONObject my = new JSONObject();
        Pairing own = car || id == null ? null : pairings.get(id);
        if (car) {
            JSONArray datas = new JSONArray();
            for (Pairing pairing : pairings.values()) {
                if (id != null && pairing.driverRide == id) {
                    datas.put(entry(pairing, pairing.riderUser));
                }
            }
            my.put("PedestrianDatas", datas);
        } else if (own != null) {
            my.put("RetrieveTravel", !own.withdrawn).put("PedestrianDatas", new JSONArray().put(entry(own, own.driverUser)))
                    .put("CarTravel", posts.get(own.driverRide)).put("WayPoints", riders(own.driverRide, false));
        }
        JSONArray possible = new JSONArray();
        for (JSONObject post : request.optBoolean("SearchForNewCotravelers") ? posts.values() : java.util.List.<JSONObject>of()) {
            long postId = post.getLong("PostId");
            JSONObject author = AppServer.users.user(post.has("UserId") ? post.getLong("UserId") : null);
            if (!post.optString("Type").equals(car ? "Rider" : "Car") || author == null
                    || author.getLong("Id") == mine.optLong("UserId", -1) || !near(mine, post) || !meets(mine, post)) {
                continue;
            }
            if (car && !paired(pairings.get(postId))) {
                possible.put(new JSONObject().put("RiderTravel", post).put("UserProfil", author));
            } else if (!car && !(paired(own) && own.driverRide == postId)) {
                possible.put(new JSONObject().put("CarTravel", post).put("UserProfil", author)
                        .put("PedestrianDatas", riders(postId, true)));
            }
        }
        return AppServer.ok().put("MyCoTravelers", my).put("PossibleCoTravelers", possible);
    }

    /**
     * Creates or changes the pairing of a driver's ride and a rider's post. A side that is not
     * posted yet comes with its post (PedestrianPostData or DriverPostData), which is stored and
     * whose id is answered as RideId.
     */
    JSONObject updateRide(JSONObject request) throws Exception {
        Long riderPost = request.has("PedestrianPostId") ? request.getLong("PedestrianPostId") : null;
        Long driverRide = request.has("DriverRideId") ? request.getLong("DriverRideId") : null;
        JSONObject data = request.optJSONObject("PedestrianData");
        JSONObject feature = request.optJSONObject("TravelFeature");
        JSONObject riderData = request.optJSONObject("PedestrianPostData");
        JSONObject driverData = request.optJSONObject("DriverPostData");
        if (data == null || feature == null || (riderData == null ? !posted(riderPost) : !complete(riderData))
                || (driverData == null ? !posted(driverRide) : !complete(driverData))) {
            return AppServer.refused();
        }
        Long created = null;
        if (riderData != null) {
            riderPost = created = store(riderData);
        }
        if (driverData != null) {
            driverRide = created = store(driverData);
        }
        Pairing pairing = pairings.get(riderPost);
        if (pairing == null || pairing.driverRide != driverRide) {
            pairing = new Pairing();
            pairing.riderPost = riderPost;
            pairing.driverRide = driverRide;
            pairings.put(riderPost, pairing);
        }
        JSONObject rider = posts.get(riderPost);
        pairing.withdrawn = false;
        pairing.driverUser = userOf(posts.get(driverRide));
        pairing.riderUser = request.has("PedestrianId") ? request.getLong("PedestrianId") : userOf(rider);
        pairing.travel = new JSONObject()
                .put("Departure", new JSONObject().put("Location", rider.getJSONObject("Departure").opt("Location")))
                .put("Destination", new JSONObject().put("Location", rider.getJSONObject("Destination").opt("Location")));
        pairing.feature = features.containsKey(feature.optLong("Id", -1)) ? feature.getLong("Id") : AppServer.nextId();
        features.put(pairing.feature, feature.put("Id", pairing.feature));
        pairing.data = data.put("PedestrianPostId", riderPost).put("TravelFeatureId", pairing.feature);
        for (String key : new String[] {"DriverStatus", "PedestrianStatus", "DateChange", "PickupLocationChange",
                "DropoffLocationChange", "DistanceWithUser"}) {
            data.put(key, request.opt(key));
        }
        if (!pairing.rode && data.optString("DriverStatus").startsWith("ACCEPT")
                && data.optString("PedestrianStatus").startsWith("ACCEPT")) {
            pairing.rode = true;
            AppServer.users.rodeTogether(pairing.driverUser, pairing.riderUser);
        }
        JSONObject answer = AppServer.ok().put("PedestrianDataId", riderPost).put("TravelFeatureId", pairing.feature);
        return created == null ? answer : answer.put("RideId", created);
    }

    /** The rides posted in a country, as the network users screen reads them. */
    JSONArray ridesIn(String country) throws Exception {
        JSONArray rides = new JSONArray();
        for (JSONObject post : posts.values()) {
            JSONObject author = AppServer.users.user(userOf(post));
            if (author != null && country.equalsIgnoreCase(post.optString("Country"))) {
                JSONObject date = post.getJSONObject("PunctualDate");
                JSONObject travel = new JSONObject().put("PlanificationMode", post.opt("PlanificationMode"))
                        .put("Time", minutes(post, "FirstTime") * 60000L).put("Date", calendar(date).getTimeInMillis())
                        .put("PunctualDate", date)
                        .put("Departure", post.getJSONObject("Departure").opt("Location"))
                        .put("Destination", post.getJSONObject("Destination").opt("Location"));
                for (int day = 1; day < 8; day++) {
                    travel.put("DAY_OF_WEEK_" + day, post.optBoolean("DAY_OF_WEEK_" + day));
                }
                rides.put(new JSONObject().put("Travel", travel).put("UserProfil", author));
            }
        }
        return rides;
    }

    private JSONObject entry(Pairing pairing, Long other) throws Exception {
        return new JSONObject().put("RetrieveTravel", !pairing.withdrawn).put("PedestrianData", pairing.data)
                .put("Travel", pairing.travel).put("TravelFeature", features.get(pairing.feature))
                .put("UserProfil", AppServer.users.user(other));
    }

    /** The pedestrian datas of the riders paired with a driver's ride, each with its travel feature if asked. */
    private JSONArray riders(long driverRide, boolean withFeature) throws Exception {
        JSONArray datas = new JSONArray();
        for (Pairing pairing : pairings.values()) {
            if (pairing.driverRide == driverRide && paired(pairing)) {
                datas.put(withFeature ? new JSONObject().put("PedestrianData", pairing.data)
                        .put("TravelFeature", features.get(pairing.feature)) : pairing.data);
            }
        }
        return datas;
    }

    private static boolean paired(Pairing pairing) {
        return pairing != null && !pairing.withdrawn && !pairing.data.optString("DriverStatus").equals("REFUSE")
                && !pairing.data.optString("PedestrianStatus").equals("REFUSE");
    }

    private boolean posted(Long id) {
        return id != null && posts.containsKey(id);
    }

    private long store(JSONObject post) throws Exception {
        long id = AppServer.nextId();
        posts.put(id, post.put("PostId", id));
        return id;
    }

    private static Long userOf(JSONObject post) throws Exception {
        return post != null && post.has("UserId") ? post.getLong("UserId") : null;
    }

    private static boolean complete(JSONObject post) {
        return point(post.optJSONObject("Departure")) != null && point(post.optJSONObject("Destination")) != null
                && post.optJSONObject("PunctualDate") != null && post.optJSONObject("FirstTime") != null;
    }

    /** The point of a post's location, under "GeoPoint" as the app writes it. */
    private static JSONObject point(JSONObject location) {
        return location == null ? null : location.optJSONObject("GeoPoint");
    }

    private static boolean near(JSONObject a, JSONObject b) throws Exception {
        return AppServer.metres(point(a.getJSONObject("Departure")), point(b.getJSONObject("Departure"))) <= NEAR_METRES
                && AppServer.metres(point(a.getJSONObject("Destination")), point(b.getJSONObject("Destination"))) <= NEAR_METRES;
    }

    /** Whether two posts share a day (the same date when both are punctual) and their departure times meet. */
    private static boolean meets(JSONObject a, JSONObject b) throws Exception {
        boolean sameDay;
        if (punctual(a) && punctual(b)) {
            sameDay = calendar(a.getJSONObject("PunctualDate")).equals(calendar(b.getJSONObject("PunctualDate")));
        } else {
            Set<Integer> days = days(a);
            days.retainAll(days(b));
            sameDay = !days.isEmpty();
        }
        return sameDay && earliest(a) <= latest(b) && earliest(b) <= latest(a);
    }

    private static boolean punctual(JSONObject post) {
        return post.optString("PlanificationMode").equals("PUNCTUAL");
    }

    /** Days 1 (Sunday) to 7: a punctual post's weekday, else its DAY_OF_WEEK flags. */
    private static Set<Integer> days(JSONObject post) throws Exception {
        Set<Integer> days = new TreeSet<>();
        for (int day = 1; day < 8; day++) {
            if (punctual(post) ? calendar(post.getJSONObject("PunctualDate")).get(Calendar.DAY_OF_WEEK) == day
                    : post.optBoolean("DAY_OF_WEEK_" + day)) {
                days.add(day);
            }
        }
        return days;
    }

    private static int earliest(JSONObject post) {
        return minutes(post, "FirstTime") - (post.optString("StartingMode").equals("SLOT") ? 0 : FIXED_TIME_SLACK);
    }

    private static int latest(JSONObject post) {
        return post.optString("StartingMode").equals("SLOT") ? minutes(post, "LastTime")
                : minutes(post, "FirstTime") + FIXED_TIME_SLACK;
    }

    private static int minutes(JSONObject post, String key) {
        JSONObject time = post.optJSONObject(key);
        return time == null ? 0 : time.optInt("Hour") * 60 + time.optInt("Minute");
    }

    /** A PunctualDate (its month counts from 0). */
    private static Calendar calendar(JSONObject date) {
        return new GregorianCalendar(date.optInt("Year"), date.optInt("MonthOfYear"), date.optInt("DayOfMonth"));
    }
}
