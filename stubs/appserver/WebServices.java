// Stand-in for the Google (geocoding, places autocomplete, directions, GCM send), Facebook (profile
// pictures) and Instagram (user lookup) web services the app calls: part of the local server
// replacement, see AppServer.
package appserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Geocoding and autocomplete from a table of real places (places.csv beside this class), routes
 * drawn straight between the given points, GCM messages kept per registration id, placeholder
 * pictures.
 */
final class WebServices {
    /** A plain driving and walking speed, in metres per second (50 km/h, 5 km/h). */
    private static final double DRIVING_SPEED = 50 / 3.6;
    private static final double WALKING_SPEED = 5 / 3.6;
    private static final int STEPS_PER_LEG = 3;
    /** How far from a point its nearest place may lie for a reverse geocoding answer. */
    private static final double REVERSE_METRES = 100000;

    private final List<Place> places = new ArrayList<>();
    private final Map<String, List<JSONObject>> messages = new HashMap<>();

    /** One row of places.csv: a street or square, or a town when name is empty. */
    private static final class Place {
        String name, postalCode, locality, adminArea, country, countryCode, formatted, words;
        double lat, lng;
    }

    WebServices() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                WebServices.class.getResourceAsStream("places.csv"), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] cells = line.split(";", -1);
                if (line.startsWith("#") || cells.length != 8) {
                    continue;
                }
                Place place = new Place();
                place.name = cells[0];
                place.postalCode = cells[1];
                place.locality = cells[2];
                place.adminArea = cells[3];
                place.country = cells[4];
                place.countryCode = cells[5];
                place.lat = Double.parseDouble(cells[6]);
                place.lng = Double.parseDouble(cells[7]);
                String town = (place.postalCode + " " + place.locality).trim();
                place.formatted = place.name.isEmpty() ? town + ", " + place.country : place.name + ", " + town + ", " + place.country;
                place.words = " " + plain(place.formatted + " " + place.adminArea).replaceAll("[^a-z0-9]+", " ") + " ";
                places.add(place);
            }
        } catch (Exception e) {
            throw new IllegalStateException("appserver: cannot read places.csv", e);
        }
    }

    /** Forward (address=) or reverse (latlng=) geocoding. */
    JSONObject geocode(Map<String, String> query) throws Exception {
        List<Place> found = new ArrayList<>();
        if (query.containsKey("latlng")) {
            double[] point = point(query.get("latlng"));
            if (point == null) {
                return new JSONObject().put("status", "INVALID_REQUEST").put("results", new JSONArray());
            }
            Place place = nearest(point);
            if (place != null) {
                found.add(place);
            }
        } else {
            found = matching(query.getOrDefault("address", ""), null);
        }
        JSONArray results = new JSONArray();
        for (Place place : found) {
            JSONArray components = new JSONArray();
            component(components, place.name, "route");
            component(components, place.locality, "locality");
            component(components, place.adminArea, "administrative_area_level_1");
            component(components, place.country, "country");
            component(components, place.postalCode, "postal_code");
            results.put(new JSONObject().put("formatted_address", place.formatted).put("address_components", components)
                    .put("geometry", new JSONObject().put("location", new JSONObject().put("lat", place.lat).put("lng", place.lng))));
        }
        return new JSONObject().put("status", found.isEmpty() ? "ZERO_RESULTS" : "OK").put("results", results);
    }

    /** Places autocomplete: the places matching the typed words, in the asked country. */
    JSONObject autocomplete(Map<String, String> query) throws Exception {
        String components = query.getOrDefault("components", "");
        JSONArray predictions = new JSONArray();
        for (Place place : matching(query.getOrDefault("input", ""),
                components.startsWith("country:") ? components.substring(8) : null)) {
            predictions.put(new JSONObject().put("description", place.formatted));
        }
        return new JSONObject().put("status", predictions.length() == 0 ? "ZERO_RESULTS" : "OK").put("predictions", predictions);
    }

    /**
     * A route through origin, the waypoints in order and destination: one leg per pair of
     * consecutive points, great-circle distance, duration at a plain driving or walking speed,
     * a few steps along the straight line; each end of a leg named by its nearest place.
     */
    JSONObject directions(Map<String, String> query) throws Exception {
        List<double[]> points = new ArrayList<>();
        points.add(point(query.get("origin")));
        String waypoints = query.get("waypoints");
        if (waypoints != null && !waypoints.isEmpty()) {
            for (String waypoint : waypoints.split("\\|")) {
                points.add(point(waypoint));
            }
        }
        points.add(point(query.get("destination")));
        if (points.contains(null)) {
            return new JSONObject().put("status", "ZERO_RESULTS").put("routes", new JSONArray());
        }
        double speed = "walking".equals(query.get("mode")) ? WALKING_SPEED : DRIVING_SPEED;
        JSONArray legs = new JSONArray();
        for (int i = 0; i + 1 < points.size(); i++) {
            double[] from = points.get(i);
            double[] to = points.get(i + 1);
            JSONArray steps = new JSONArray();
            for (int s = 0; s < STEPS_PER_LEG; s++) {
                double[] a = along(from, to, (double) s / STEPS_PER_LEG);
                double[] b = along(from, to, (double) (s + 1) / STEPS_PER_LEG);
                steps.put(span(new JSONObject(), a, b, speed));
            }
            legs.put(span(new JSONObject(), from, to, speed).put("steps", steps)
                    .put("start_address", address(from)).put("end_address", address(to)));
        }
        return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(new JSONObject().put("legs", legs)));
    }

    /** The place nearest the point, within REVERSE_METRES, or null. */
    private Place nearest(double[] point) {
        return places.stream().filter(p -> AppServer.metres(point[0], point[1], p.lat, p.lng) <= REVERSE_METRES)
                .min(Comparator.comparingDouble(p -> AppServer.metres(point[0], point[1], p.lat, p.lng))).orElse(null);
    }

    /** The address of the point's nearest place, or null (the leg's end is left unnamed). */
    private String address(double[] point) {
        Place place = nearest(point);
        return place == null ? null : place.formatted;
    }

    /** Keeps a GCM message for each registration id it is sent to; answers as GCM does. */
    AppServer.Reply gcmSend(String authorization, JSONObject request) throws Exception {
        JSONArray ids = request.optJSONArray("registration_ids");
        if (authorization == null || !authorization.startsWith("key=")) {
            return AppServer.Reply.status(401);
        }
        if (ids == null || request.optJSONObject("data") == null) {
            return AppServer.Reply.status(400);
        }
        JSONArray results = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            messages.computeIfAbsent(ids.getString(i), k -> new ArrayList<>()).add(request.getJSONObject("data"));
            results.put(new JSONObject().put("message_id", "0:" + AppServer.nextId()));
        }
        return AppServer.Reply.json(new JSONObject().put("multicast_id", AppServer.nextId()).put("success", ids.length())
                .put("failure", 0).put("canonical_ids", 0).put("results", results));
    }

    JSONArray messagesFor(String registrationId) {
        return new JSONArray(messages.getOrDefault(registrationId, List.of()));
    }

    /** Instagram's user lookup, from the Instagram profiles the server holds. */
    AppServer.Reply instagramUser(String id) throws Exception {
        JSONObject profile = AppServer.users.instagramProfile(id);
        if (profile == null) {
            return AppServer.Reply.status(404);
        }
        return AppServer.Reply.json(new JSONObject().put("data", new JSONObject().put("id", id)
                .put("username", profile.getString("ValidatedId")).put("full_name", Users.displayName(profile))
                .put("profile_picture", profile.optString("ProfileImageURL", null))));
    }

    /** A plain one-colour PNG of the asked size (50 pixels square by default), its colour from the key. */
    static byte[] placeholder(String key, Map<String, String> query) {
        int width = Integer.parseInt(query.getOrDefault("width", "50"));
        int height = Integer.parseInt(query.getOrDefault("height", String.valueOf(width)));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((key.hashCode() & 0xff) / 256f, 0.45f, 0.75f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", bytes);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * The places whose text holds every typed word (the last one as a beginning), in the country
     * (two- or three-letter code) when one is given; shortest address first.
     */
    private List<Place> matching(String text, String country) {
        String[] words = plain(text).replaceAll("[^a-z0-9]+", " ").trim().split(" ");
        List<Place> found = new ArrayList<>();
        for (Place place : places) {
            boolean all = !words[0].isEmpty() && (country == null || country.equalsIgnoreCase(place.countryCode)
                    || country.equalsIgnoreCase(new Locale("", place.countryCode).getISO3Country()));
            for (int i = 0; all && i < words.length; i++) {
                all = place.words.contains(" " + words[i] + (i == words.length - 1 ? "" : " "));
            }
            if (all) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparingInt(p -> p.formatted.length()));
        return found;
    }

    private static void component(JSONArray components, String name, String type) throws Exception {
        if (!name.isEmpty()) {
            components.put(new JSONObject().put("long_name", name).put("short_name", name).put("types", new JSONArray().put(type)));
        }
    }

    private static JSONObject span(JSONObject json, double[] from, double[] to, double speed) throws Exception {
        double metres = AppServer.metres(from[0], from[1], to[0], to[1]);
        return json.put("distance", new JSONObject().put("value", Math.round(metres)))
                .put("duration", new JSONObject().put("value", Math.round(metres / speed)))
                .put("start_location", new JSONObject().put("lat", from[0]).put("lng", from[1]))
                .put("end_location", new JSONObject().put("lat", to[0]).put("lng", to[1]));
    }

    private static double[] along(double[] from, double[] to, double fraction) {
        return new double[] {from[0] + (to[0] - from[0]) * fraction, from[1] + (to[1] - from[1]) * fraction};
    }

    /** "LAT,LNG" in degrees, or null. */
    private static double[] point(String text) {
        try {
            String[] parts = text.split(",");
            double[] point = {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
            return parts.length == 2 && Math.abs(point[0]) <= 90 && Math.abs(point[1]) <= 180 ? point : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Lower case without accents. */
    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
