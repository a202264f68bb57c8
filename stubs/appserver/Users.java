// Stand-in for the app's account and user service (userAccount/*, user/*, the certificate check):
// part of the local server replacement, see AppServer.
package appserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Accounts (user name and password), profiles, ratings, who rode with whom, uploaded pictures and
 * certificates. A user's JSON is the profile as the app sent it, under "Id" with "IsRegistered",
 * plus "UserStat" and "UserRelations" computed from the ratings and shared rides.
 */
final class Users {
    private final Map<String, String[]> accounts = new HashMap<>(); // name -> {password, user id}
    private final Map<Long, JSONObject> profiles = new TreeMap<>();
    private final Map<Long, Map<Long, Double>> ratings = new HashMap<>(); // rated -> rater -> rating
    private final Map<Long, Map<Long, Long>> rides = new HashMap<>(); // user -> other -> last ride date
    private final Map<Long, Integer> rideCounts = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>(); // upload token -> bytes, or null while open
    private final Map<Long, JSONObject> certificates = new HashMap<>();

    JSONObject createUser(JSONObject request) throws Exception {
        String name = request.optString("UserName");
        String password = request.optString("Password");
        if (name.isEmpty() || password.isEmpty() || accounts.containsKey(name)) {
            return AppServer.ok().put("UserRegister", false);
        }
        long id = AppServer.nextId();
        accounts.put(name, new String[] {password, String.valueOf(id)});
        profiles.put(id, new JSONObject().put("Id", id).put("IsRegistered", true).put("DisplayName", name)
                .put("BirthDate_Year", -1).put("BirthDate_Month", -1).put("BirthDate_Day", -1));
        return AppServer.ok().put("UserRegister", true).put("UserId", id);
    }

    /** Log-in: user name, then password; on success the profile and the co-travelers. */
    JSONObject login(JSONObject request) throws Exception {
        String[] account = accounts.get(request.optString("UserName"));
        JSONObject answer = AppServer.ok().put("UserNameValidity", account != null);
        if (account == null || !account[0].equals(request.optString("Password"))) {
            return answer.put("PasswordValidity", false);
        }
        long id = Long.parseLong(account[1]);
        if (request.has("ChatId")) {
            profiles.get(id).put("ChatId", request.getString("ChatId"));
        }
        return answer.put("PasswordValidity", true).put("UserProfil", user(id)).put("CoTravelers", coTravelersOf(id));
    }

    /**
     * Stores a profile, found by its UserId or else by Provider and ValidatedId. An existing one is
     * replaced only when EraseExistingProfil is true; one that can be found by neither is refused.
     */
    JSONObject registerProfile(JSONObject request) throws Exception {
        JSONObject sent = request.getJSONObject("UserProfil");
        Long id = sent.has("UserId") && profiles.containsKey(sent.getLong("UserId")) ? sent.getLong("UserId") : null;
        for (Iterator<Map.Entry<Long, JSONObject>> it = profiles.entrySet().iterator(); id == null && it.hasNext(); ) {
            Map.Entry<Long, JSONObject> entry = it.next();
            if (sent.has("Provider") && sent.has("ValidatedId")
                    && sent.getString("Provider").equals(entry.getValue().optString("Provider"))
                    && sent.getString("ValidatedId").equals(entry.getValue().optString("ValidatedId"))) {
                id = entry.getKey();
            }
        }
        boolean exists = id != null;
        if (!exists && !sent.has("UserId") && !(sent.has("Provider") && sent.has("ValidatedId"))) {
            return AppServer.ok().put("UserProfil", JSONObject.NULL);
        }
        if (!exists || request.optBoolean("EraseExistingProfil")) {
            id = exists ? id : AppServer.nextId();
            JSONObject profile = new JSONObject(sent.toString());
            profile.remove("UserId");
            profiles.put(id, profile.put("Id", id).put("IsRegistered", true));
        }
        String chatId = sent.optString("ChatId", null);
        if (chatId != null) {
            profiles.get(id).put("ChatId", chatId);
        }
        return AppServer.ok().put("UserProfil", user(id)).put("IsAlreadyExist", exists).put("CoTravelers", coTravelersOf(id));
    }

    JSONObject createUploadUrl() throws Exception {
        String token = String.valueOf(AppServer.nextId());
        pictures.put(token, null);
        return AppServer.ok().put("UploadUrl", "https://backend.example/v1/userAccount/upload/" + token);
    }

    /** Keeps the multipart part "ProfilPicture" sent to an upload URL and answers where it is served. */
    AppServer.Reply upload(String token, String contentType, byte[] body) throws Exception {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (!pictures.containsKey(token) || pictures.get(token) != null || at < 0) {
            return AppServer.Reply.status(404);
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "");
        for (String part : text.split(Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            if (start > 0 && part.substring(0, start).contains("name=\"ProfilPicture\"")) {
                byte[] bytes = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                pictures.put(token, bytes);
                return AppServer.Reply.json(new JSONObject()
                        .put("ProfilPictureUrl", "https://backend.example/v1/userAccount/picture/" + token));
            }
        }
        return AppServer.Reply.status(400);
    }

    AppServer.Reply picture(String token) {
        byte[] bytes = pictures.get(token);
        return AppServer.Reply.image(bytes != null ? bytes : WebServices.placeholder(token, Map.of()));
    }

    /** Removes the user's data when UserId, ValidatedId and ProviderId match the stored profile. */
    JSONObject clear(JSONObject request) throws Exception {
        long id = request.optLong("UserId", -1);
        JSONObject profile = profiles.get(id);
        if (profile == null || !Objects.equals(text(request, "ValidatedId"), text(profile, "ValidatedId"))
                || !Objects.equals(text(request, "ProviderId"), text(profile, "ProviderId"))) {
            return AppServer.refused();
        }
        profiles.remove(id);
        accounts.values().removeIf(account -> account[1].equals(String.valueOf(id)));
        ratings.remove(id);
        ratings.values().forEach(raters -> raters.remove(id));
        rides.remove(id);
        rides.values().forEach(others -> others.remove(id));
        rideCounts.remove(id);
        certificates.remove(id);
        return AppServer.ok();
    }

    JSONObject coTravelers(JSONObject request) throws Exception {
        long id = request.optLong("UserId", -1);
        if (!profiles.containsKey(id)) {
            return AppServer.refused();
        }
        return AppServer.ok().put("UserProfil", user(id)).put("CoTravelers", coTravelersOf(id));
    }

    /** Keeps the rating one user gives another; a second rating of the same user replaces the first. */
    JSONObject rate(JSONObject request) throws Exception {
        long rater = request.optLong("UserId", -1);
        long rated = request.optLong("RatedUserId", -1);
        if (!profiles.containsKey(rater) || !profiles.containsKey(rated) || rater == rated || !request.has("Rating")) {
            return AppServer.refused();
        }
        ratings.computeIfAbsent(rated, k -> new HashMap<>()).put(rater, request.getDouble("Rating"));
        return AppServer.ok();
    }

    /** The users of a country, the caller's co-travelers and the rides posted in that country. */
    JSONObject allUsers(JSONObject request) throws Exception {
        String country = request.optString("Country");
        long caller = request.optLong("UserId", -1);
        JSONArray users = new JSONArray();
        for (Map.Entry<Long, JSONObject> entry : profiles.entrySet()) {
            if (entry.getKey() != caller && country.equalsIgnoreCase(entry.getValue().optString("Country"))) {
                users.put(user(entry.getKey()));
            }
        }
        JSONObject answer = AppServer.ok().put("UsersCount", users.length()).put("Users", users);
        if (request.optBoolean("GetCoTravelers") && profiles.containsKey(caller)) {
            answer.put("CoTravelers", coTravelersOf(caller));
        }
        if (request.optBoolean("GetRides")) {
            answer.put("Rides", AppServer.plans.ridesIn(country));
        }
        return answer;
    }

    JSONObject chatInfo(JSONObject request) throws Exception {
        JSONObject profile = profiles.get(request.optLong("UserId", -1));
        if (profile == null) {
            return AppServer.refused();
        }
        return AppServer.ok().put("UserName", displayName(profile))
                .put("ProfilUrlPicture", profile.optString("ProfileImageURL", null))
                .put("GCMId", profile.optString("ChatId", null));
    }

    /** The certificate check: an account's user id and password; the answer is in the response headers. */
    AppServer.Reply certificate(Map<String, String> query) throws Exception {
        for (Map.Entry<String, String[]> account : accounts.entrySet()) {
            if (account.getValue()[1].equals(query.get("identifiant")) && account.getValue()[0].equals(query.get("password"))) {
                long id = Long.parseLong(account.getValue()[1]);
                JSONObject profile = profiles.get(id);
                String birthday = profile.optInt("BirthDate_Year", -1) < 0 || profile.optInt("BirthDate_Month", -1) < 0 ? ""
                        : String.format("%04d-%02d-%02d", profile.getInt("BirthDate_Year"),
                                profile.getInt("BirthDate_Month"), profile.optInt("BirthDate_Day", 1));
                JSONObject certificate = new JSONObject().put("isCertified", true).put("id", id)
                        .put("certificateName", account.getKey()).put("name", displayName(profile))
                        .put("city", profile.optString("Location")).put("birthday", birthday);
                certificates.put(id, certificate);
                AppServer.Reply reply = AppServer.Reply.status(200);
                for (String key : new String[] {"isCertified", "id", "certificateName", "name", "city", "birthday"}) {
                    reply.header(key, certificate.get(key).toString());
                }
                return reply;
            }
        }
        return AppServer.Reply.status(401);
    }

    /** The certificate issued to this id by the certificate check, if any. */
    JSONObject certificateOf(Long id) {
        return id == null ? null : certificates.get(id);
    }

    /** Records a ride shared by two users: a co-traveler relation for both. */
    void rodeTogether(Long a, Long b) {
        if (a == null || b == null || a.equals(b) || !profiles.containsKey(a) || !profiles.containsKey(b)) {
            return;
        }
        long now = System.currentTimeMillis();
        rides.computeIfAbsent(a, k -> new HashMap<>()).put(b, now);
        rides.computeIfAbsent(b, k -> new HashMap<>()).put(a, now);
        rideCounts.merge(a, 1, Integer::sum);
        rideCounts.merge(b, 1, Integer::sum);
    }

    /** The user's JSON as the app reads it, or null for an unknown id. */
    JSONObject user(Long id) throws Exception {
        JSONObject profile = id == null ? null : profiles.get(id);
        if (profile == null) {
            return null;
        }
        Map<Long, Double> received = ratings.getOrDefault(id, Map.of());
        double average = received.values().stream().mapToDouble(Double::doubleValue).average().orElse(5);
        JSONObject stat = new JSONObject().put("Rating", average).put("UsersVotesNbr", received.size())
                .put("RidesNbr", rideCounts.getOrDefault(id, 0));
        JSONArray relations = new JSONArray();
        for (Map.Entry<Long, Long> other : rides.getOrDefault(id, Map.of()).entrySet()) {
            stat.put("LastRideDate", Math.max(stat.optLong("LastRideDate"), other.getValue()));
            Double given = ratings.getOrDefault(other.getKey(), Map.of()).get(id);
            relations.put(new JSONObject().put("UserId", other.getKey()).put("LastRideDate", other.getValue())
                    .put("Rating", given));
        }
        return new JSONObject(profile.toString()).put("UserStat", stat).put("UserRelations", relations);
    }

    private JSONArray coTravelersOf(long id) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (Long other : rides.getOrDefault(id, Map.of()).keySet()) {
            list.add(user(other));
        }
        return new JSONArray(list);
    }

    /** Instagram's user lookup: a stored Instagram profile whose ValidatedId is this id. */
    JSONObject instagramProfile(String validatedId) {
        for (JSONObject profile : profiles.values()) {
            if ("instagram".equalsIgnoreCase(profile.optString("Provider")) && validatedId.equals(profile.optString("ValidatedId"))) {
                return profile;
            }
        }
        return null;
    }

    static String displayName(JSONObject profile) {
        String name = text(profile, "FullName");
        if (name == null) {
            name = text(profile, "FirstName") == null ? text(profile, "DisplayName")
                    : (text(profile, "FirstName") + " " + profile.optString("LastName")).trim();
        }
        return name;
    }

    private static String text(JSONObject json, String key) {
        String value = json.optString(key, null);
        return value == null || value.isEmpty() || value.equals("null") ? null : value;
    }
}
