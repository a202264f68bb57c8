package com.syranix.free.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.syranix.free.util.json.reader.ObjectReader;
import com.syranix.free.util.json.writer.NestedWriter;
import com.syranix.free.util.json.writer.ObjectWriter;

import org.json.JSONException;
import org.json.JSONObject;

/** Une classe qui représente un point GPS.
 * <ul>
 * <li>stocke la latitude et la longitude * 1E6 ;</li>
 * <li>implémente Parcelable afin de pouvoir être intégrée dans des bundles.</li>
 * </ul>
 */
public class GeoPoint implements Parcelable {
    /** Un helper qui implémente l'interface Parcelable.Creator. */
    public static final Parcelable.Creator CREATOR = new GeoPointCreator();

	/** La coordonnée de latitude du Point * 1E6 */
    private int latitudeE6;
    /** La coordonnée de longitude du Point * 1E6 */
    private int longitudeE6;

    /**
     * Construit un GeoPoint à partir de deux entiers.
     * @param latitudeE6 Latitude du GeoPoint * 1E6
     * @param longitudeE6 Longitude du GeoPoint * 1E6
     */
    public GeoPoint(int latitudeE6, int longitudeE6) {
        // Coordinates are degrees × 1E6; for example, 48.8566° is stored as 48856600, which fits
        // easily in an int.
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    /**
     * Construit un GeoPoint à partir d'un Parcel.
     * @param parcel Un Parcelable pour construire le GeoPoint
     */
    public GeoPoint(final Parcel parcel) {
        // Reads in the same order that writeToParcel writes: latitude first, then longitude.
        this.latitudeE6 = parcel.readInt();
        this.longitudeE6 = parcel.readInt();
    }

    /**
     * Construit un GeoPoint à partir d'un JSONObject.
     * @param json L'objet source pour la construction
     */
    public GeoPoint(JSONObject json) {
        // Uses the keys "lat" and "lon", the same keys that toJson and toJsonWrapper write.
        latitudeE6 = JsonUtils.optInt(json, "lat");
        longitudeE6 = JsonUtils.optInt(json, "lon");
    }

    /**
     * Création d'un point GPS à partir d'un enfant.
     * @param parent Le parent de l'enfant de type GeoPoint
     * @param key Le lien parent-enfant
     * @return Le point GPS construit
     */
    public static GeoPoint fromNestedJson(JSONObject parent, String key) {
        // Returns null if the key is missing or not an object, because any exception is swallowed.
        GeoPoint geoJson = null;
        try {
            JSONObject geoJsonTree = parent.getJSONObject(key);
            geoJson = new GeoPoint(geoJsonTree);
        } catch (Exception ignored) { }
        return geoJson;
    }

    
    /** Construit un GeoPoint à partir de l'objet associé à la clef qu'on lui fournit en paramètre.
     * @param self Le lecteur contenant l'objet
     * @param key Un nom de clef
     * @return Le GeoPoint créé ou null s'il n'y a pas d'objet associé à la clef. */
    public static GeoPoint fromJsonReader(ObjectReader self, String key){
    	ObjectReader objectReader = self.getObject(key);

        if (objectReader == null){
            return null;
        }

        // Reads the scaled integers as they are, with no conversion, to match what toJsonWrapper
        // writes.
        int lat = objectReader.getInteger("lat");
        int lon = objectReader.getInteger("lon");
        return new GeoPoint(lat, lon);
    }
    
    
    /** Fabrique un ObjectWriter.
     * @param nestedWriter Le NestedWriter auquel attacher le nouvel ObjectWriter.
     * @param key La clef nécessaire pour accéder à l'ObjectWriter crée depuis le NestedWriter parent.
     * @return L'ObjectWriter fabriqué. */
    public ObjectWriter toJsonWrapper(final NestedWriter nestedWriter, final String key) {
        // Adds a nested object under key and fills it with the scaled integers.
        ObjectWriter writer = nestedWriter.putObject(key);
        writer.putValue("lat", Integer.valueOf(latitudeE6));
        writer.putValue("lon", Integer.valueOf(longitudeE6));
        return writer;
    }

    /** @return The Latitude scaled by 1e6. */
    public int getLatitudeE6() {
        return latitudeE6;
    }
    
    /**
     * There are no special contents such as file descriptors, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return The Longitude scaled by 1e6.
     */
    public int getLongitudeE6() {
        return longitudeE6;
    }
    

    /** @return The associated JSON value. */
    public Object toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("lat", latitudeE6);
        json.put("lon", longitudeE6);
        return json;
    }

    /**
     * The field order here must match the GeoPoint(Parcel) constructor.
     */
    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeInt(latitudeE6);
        parcel.writeInt(longitudeE6);
    }

	
}
