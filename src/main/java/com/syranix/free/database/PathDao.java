/*
 * Stores and reads recorded trips in a local SQLite database, where each Path row belongs to a
 * PathMgr row that groups paths by departure and destination, and Location rows hold the sampled
 * points of a path. A DAO is built either from a Context, after which openDatabase must run before
 * anything else, or around an already open database. New paths come from a directions route
 * fetched with up to five attempts, then either written as one Path row holding the route JSON or
 * handed point by point to a PathRecorder. Reads rebuild Path objects by column position, storing
 * the Id column through setDuration and PathMgrId through setDepartureTime, and deletePath relies
 * on that mapping.
 */
package com.syranix.free.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;

import com.syranix.free.autoStart.activity.AutoStartSchedule;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.classic.model.ExtendedLocation;
import com.syranix.free.directions.DirectionsFetcher;
import com.syranix.free.directions.Route;
import com.syranix.free.util.GeoPoint;
import com.syranix.free.util.address.SafeGeocoder;
import com.syranix.free.util.json.ValueHolder;

import java.util.ArrayList;
import java.util.List;

public class PathDao {

    /**
     * Null when the DAO is built from an existing database, so openDatabase only works after the
     * Context constructor.
     */
    private PathDatabaseHelper helper;
    /**
     * Null after the Context constructor until openDatabase runs; every query and write below goes
     * through this field.
     */
    private SQLiteDatabase database;
    /**
     * Manager id that openDefaultRoute files new recordings under; no method in this class inserts
     * a PathMgr row with this id.
     */
    private final static Long defaultPathMgrId = -145488L;

    public PathDao(final Context context){
        super();
        // Names the database file and schema version 38, which must match the last upgrade block
        // in PathDatabaseHelper.onUpgrade; nothing is opened until openDatabase.
        helper = new PathDatabaseHelper(context, "Path.db", null, 38);
    }
    
    public PathDao(final SQLiteDatabase database) {
        super();
        this.database = database;
    }

    /**
     * Returns null when all five fetches fail, and also when any storing step throws, because the
     * exception is caught and dropped.
     */
    private Path createRoutedPath(final Context context, String departureCity, GeoPoint departurePoint, String destinationCity, GeoPoint destinationPoint) {
        boolean hasFailed = false;
        Route route = null;
        // hasFailed only reflects the latest attempt; the break keeps the first valid route, so
        // five invalid results in a row are needed to give up.
        for (int i = 0; i < 5; i++) {
            route = DirectionsFetcher.fetchRoute(context, departurePoint, destinationPoint, TransportMode.Car, null);
            if (route == null || !route.isValid()) {
                hasFailed = true;
            }else {
                hasFailed = false;
                break;
            }
        }
        //If route creation failed even after 5 tries, give up
        if (hasFailed) {
            return null;
        }

        Path newPath = null;
        try {
            // Creates a fresh PathMgr for this trip, then a recorder that writes a Path under it
            // without saving it as the current path, then hands it the route's step points and
            // re-reads the stored row.
            final Long pathMgrId = insertPathMgr(departureCity, destinationCity);
            final PathRecorder tripSynchro = openRoute(context, pathMgrId, TransportMode.Car, false, departureCity, destinationCity);
            tripSynchro.saveLocations(route.getStepPoints());
            newPath = getPath(tripSynchro.getPathId());
        } catch (Exception e) {
        }

        return newPath;
    }

    /**
     * The locality becomes the departure label, falling back to the formatted address when the
     * geocoder gave no locality; the destination label and point come from the PointName.
     */
    private Path createPathFromAddress(final Context context, Address address, PointName pointName) {
        String departureCity = address.getLocality();
        if (departureCity == null) {
            departureCity = DisplayUtils.formatAddress(address);
        }
        final GeoPoint departurePoint = DisplayUtils.addressToGeoPoint(address);
        return createRoutedPath(context, departureCity, departurePoint, pointName.getName(), pointName.getLocation());
    }

    /**
     * Unlike createRoutedPath, this writes one Path row directly and keeps the whole route as JSON
     * in StringPath instead of as points; it returns null only when all five fetches fail. The
     * PathMgr row gets the names while the city columns get the descriptions.
     */
    public Path createPath(Context context, PointName departureName, PointName destinationName) {
        boolean hasFailed = false;
        Path newPath = null;

        Route route = null;
        int i;
        for (i = 0; i < 5; i++) {
            route = DirectionsFetcher.fetchRoute(context, departureName.getLocation(), destinationName.getLocation(), TransportMode.Car, null);
            if (route == null || !route.isValid()) {
                hasFailed = true;
            }else {
                hasFailed = false;
                break;
            }
        }
        //If route creation failed even after 5 tries, give up
        if (hasFailed) {
            return newPath;
        }

        Long pathMgrId = insertPathMgr(departureName.getName(), destinationName.getName());

        final ContentValues cv = new ContentValues();

        cv.put("Date", System.currentTimeMillis());
        cv.put("PathMgrId", pathMgrId);
        cv.put("TotalDuration", route.getDuration());
        cv.put("TotalDistance", route.getDistance());
        // Color holds the transport mode ordinal, always Car here.
        cv.put("Color", TransportMode.Car.ordinal());
        cv.put("HasDepartureDestinationCitySet", 1);
        cv.put("HasDepartureDestinationSet", 1);
        cv.put("DepartureCity", departureName.getDescription());
        cv.put("DestinationCity", destinationName.getDescription());

        // GeoPoint keeps E6 integers while the table stores degrees: a latitudeE6 of 48856613 is
        // written as 48.856613.
        cv.put("Departure_lat", departureName.getLocation().getLatitudeE6() / 1E6);
        cv.put("Departure_lon", departureName.getLocation().getLongitudeE6() / 1E6);
        cv.put("Destination_lat", destinationName.getLocation().getLatitudeE6() / 1E6);
        cv.put("Destination_lon", destinationName.getLocation().getLongitudeE6() / 1E6);

        cv.put("StringPath", route.getJson());
        cv.put("HasStringPath", 1);

        // On failure insert returns -1, and that id is then passed to getPath.
        long pathId = database.insert("Path", null, cv);
        newPath = getPath(pathId);
        return newPath;
    }

    /**
     * Returns a stored path near both points, with wasReversed set by findExistingPath, otherwise
     * builds a new one from departurePoint; wasReversed is reset to false on that branch because
     * the new path runs in the asked direction.
     */
    public Path findPathNearPoint(Context context, GeoPoint departurePoint, PointName pointName, ValueHolder wasReversed) {
        Path newPath = findExistingPath(departurePoint, pointName.getLocation(), wasReversed);
        if (newPath == null) {
            wasReversed.value = false;
        }else {
            return newPath;
        }

        // At most two reverse-geocoding attempts; only the first address is used, and if both
        // lists are empty the method returns null.
        for (int i = 0; i < 2; i++) {
            List<Address> addresses = SafeGeocoder.reverseGeocode(context, departurePoint);
            if (!addresses.isEmpty()) {
                newPath = createPathFromAddress(context, addresses.get(0), pointName);
                break;
            }
        }

        return newPath;
    }

    /**
     * Linear scan of every Path row in query order, so the first match wins. Both ends must be
     * strictly under 400 in DisplayUtils distance units: start 120 away and end 399 away matches,
     * end exactly 400 does not. wasReversed is only written on a match and stays untouched when
     * null is returned.
     */
    public Path findExistingPath(GeoPoint departure, GeoPoint destination, ValueHolder wasReversed)
    {
        final Path[] paths= loadAllPaths().toArray(new Path[0]);
        for(Path path : paths){
            GeoPoint start = path.getStartLocation().getPoint();
            GeoPoint end = path.getEndLocation().getPoint();

            float startDistance = DisplayUtils.distanceBetweenPoints(start, departure);
            float endDistance = DisplayUtils.distanceBetweenPoints(end, destination);
            if(startDistance<400 && endDistance<400){
                wasReversed.value = false;
                return path;
            }

            // Same path travelled in the opposite direction
            startDistance = DisplayUtils.distanceBetweenPoints(start, destination);
            endDistance = DisplayUtils.distanceBetweenPoints(end, departure);
            // Tested only after the forward check fails, so a path whose ends lie near both points
            // counts as forward.
            if(startDistance<400 && endDistance<400){
                wasReversed.value = true;
                return path;
            }

        }

        return null;

    }

    /**
     * Reads every Path row with Id as column 0, so each index sits one higher than in getPath; the
     * setter order must stay in step with the column list or every field shifts.
     */
    private List<Path> loadAllPaths() {
        final List<Path> folders= new ArrayList<Path>();
        Cursor cursor = database.query("Path", new String[] {
                "Id", "Date","PathMgrId",
                "TotalDuration", "TotalDistance",
                "Favori", "Color",
                "CarPayment", "CarDetour", "PedestrianClosingRelative", "PedestrianClosingAbsolute",
                "IsDoneByUser",
                "HasDepartureDestinationSet", "Departure_lat", "Departure_lon",
                "Destination_lat", "Destination_lon",
                "PedestrianSeatNbr", "CarSeatNbr",
                "HasDepartureDestinationCitySet", "DepartureCity", "DestinationCity",
                "HasUserSetCitiesNames",
                "StringPath", "HasStringPath" }, null ,
                null, null, null, null);
        // An empty table makes moveToFirst false and returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                final Path path = new Path();
                path.setDuration(cursor.getInt(0));
                path.setArrivalTime(cursor.getLong(1));
                path.setDepartureTime(cursor.getInt(2));
                path.setStartTime(cursor.getLong(3));
                path.setEndTime(cursor.getLong(4));
                path.setSelected(cursor.getInt(5) > 0);
                path.setModeIndex(cursor.getInt(6));
                path.setSmoothing(cursor.getDouble(7));
                path.setMaxDistance(cursor.getDouble(8));
                path.setRatio(cursor.getDouble(9));
                path.setRadius(cursor.getDouble(10));
                path.setTrafficShown(cursor.getInt(11));
                path.setTracking(cursor.getInt(12));
                path.setStartLat(cursor.getDouble(13));
                path.setStartLon(cursor.getDouble(14));
                path.setEndLat(cursor.getDouble(15));
                path.setEndLon(cursor.getDouble(16));
                path.setPathType(cursor.getInt(17));
                path.setWidth(cursor.getInt(18));
                path.setComplete(cursor.getInt(19)>0);
                path.setStartName(cursor.getString(20));
                path.setEndName(cursor.getString(21));
                path.setMuted(cursor.getInt(22));
                path.setNote(cursor.getString(23));
                path.setLocked(cursor.getInt(24));
                folders.add(path);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return folders;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * The id is matched with LIKE against its decimal text; returns null when no row matches, and
     * the cursor is closed on both branches.
     */
    public PathGroup getPathMgr(long pathMgrId) {
        final Cursor cursor = database.query("PathMgr", new String[]{"Id", "Departure", "Destination"}, "Id LIKE \"" + pathMgrId + "\"", null, null, null, null);
        if (cursor.moveToFirst()) {
            final PathGroup pathGroup = new PathGroup(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
            cursor.close();
            return pathGroup;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Same field mapping as loadAllPaths, but Id is not in the column list and comes from the
     * argument, so every index is one lower.
     */
    public Path getPath(long id){
        final Cursor cursor = database.query("Path", new String[] {
                "PathMgrId", "Date",
                "TotalDuration", "TotalDistance",
                "Favori", "Color",
                "CarPayment", "CarDetour", "PedestrianClosingRelative", "PedestrianClosingAbsolute",
                "IsDoneByUser",
                "HasDepartureDestinationSet", "Departure_lat", "Departure_lon",
                "Destination_lat", "Destination_lon",
                "PedestrianSeatNbr", "CarSeatNbr",
                "HasDepartureDestinationCitySet", "DepartureCity", "DestinationCity",
                "HasUserSetCitiesNames",
                "StringPath", "HasStringPath" }, "Id LIKE \""+id+ "\"", null, null, null, null);
        if (cursor.moveToFirst()) {
            final Path path = new Path();
            // setDuration receives the Path Id; deletePath later reads it back as that id.
            path.setDuration(id);
            path.setDepartureTime(cursor.getLong(0));
            path.setArrivalTime(cursor.getLong(1));
            path.setStartTime(cursor.getLong(2));
            path.setEndTime(cursor.getLong(3));
            path.setSelected(cursor.getInt(4) > 0);
            path.setModeIndex(cursor.getInt(5));
            path.setSmoothing(cursor.getDouble(6));
            path.setMaxDistance(cursor.getDouble(7));
            path.setRatio(cursor.getDouble(8));
            path.setRadius(cursor.getDouble(9));
            path.setTrafficShown(cursor.getInt(10));
            path.setTracking(cursor.getInt(11));
            path.setStartLat(cursor.getDouble(12));
            path.setStartLon(cursor.getDouble(13));
            path.setEndLat(cursor.getDouble(14));
            path.setEndLon(cursor.getDouble(15));
            path.setPathType(cursor.getInt(16));
            path.setWidth(cursor.getInt(17));
            path.setComplete(cursor.getInt(18)>0);
            path.setStartName(cursor.getString(19));
            path.setEndName(cursor.getString(20));
            path.setMuted(cursor.getInt(21));
            path.setNote(cursor.getString(22));
            path.setLocked(cursor.getInt(23));
            cursor.close();
            return path;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Runs one query for the managers plus one loadPathsForMgr query per manager, attaching every
     * Path row of each group; the returned raw list holds PathGroup objects.
     */
    public ArrayList getAllPathMgrs() {
        final ArrayList<PathGroup> folders= new ArrayList<PathGroup>();
        Cursor cursor = database.query("PathMgr", new String[] {
                "Id", "Departure", "Destination" }, null ,
                null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                final PathGroup pathMgr = new PathGroup(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
                final List<Path> paths = loadPathsForMgr(pathMgr.getId());
                pathMgr.addPaths(paths);
                folders.add(pathMgr);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return folders;
    }

    /**
     * Column 0 is Id and the manager id comes from the argument, so indexes 1 to 23 line up with
     * getPath.
     */
    private List<Path> loadPathsForMgr(long pathMgrId) {
        final List<Path> folders= new ArrayList<Path>();
        Cursor cursor = database.query("Path", new String[] {
                "Id", "Date",
                "TotalDuration", "TotalDistance",
                "Favori", "Color",
                "CarPayment", "CarDetour", "PedestrianClosingRelative", "PedestrianClosingAbsolute",
                "IsDoneByUser",
                "HasDepartureDestinationSet", "Departure_lat", "Departure_lon",
                "Destination_lat", "Destination_lon",
                "PedestrianSeatNbr", "CarSeatNbr",
                "HasDepartureDestinationCitySet", "DepartureCity", "DestinationCity",
                "HasUserSetCitiesNames",
                "StringPath", "HasStringPath" }, "PathMgrId LIKE \""+pathMgrId+ "\"", null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                final Path path = new Path();
                path.setDuration(cursor.getInt(0));
                path.setDepartureTime(pathMgrId);
                path.setArrivalTime(cursor.getLong(1));
                path.setStartTime(cursor.getLong(2));
                path.setEndTime(cursor.getLong(3));
                path.setSelected(cursor.getInt(4) > 0);
                path.setModeIndex(cursor.getInt(5));
                path.setSmoothing(cursor.getDouble(6));
                path.setMaxDistance(cursor.getDouble(7));
                path.setRatio(cursor.getDouble(8));
                path.setRadius(cursor.getDouble(9));
                path.setTrafficShown(cursor.getInt(10));
                path.setTracking(cursor.getInt(11));
                path.setStartLat(cursor.getDouble(12));
                path.setStartLon(cursor.getDouble(13));
                path.setEndLat(cursor.getDouble(14));
                path.setEndLon(cursor.getDouble(15));
                path.setPathType(cursor.getInt(16));
                path.setWidth(cursor.getInt(17));
                path.setComplete(cursor.getInt(18)>0);
                path.setStartName(cursor.getString(19));
                path.setEndName(cursor.getString(20));
                path.setMuted(cursor.getInt(21));
                path.setNote(cursor.getString(22));
                path.setLocked(cursor.getInt(23));
                folders.add(path);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return folders;
    }

    /**
     * The recorder works on this DAO's database; with keepPathId its path id is stored as the
     * current path id through ConfigurationPrefs.
     */
    public PathRecorder openRoute(final Context context, final long pathMgr, final TransportMode transportMode, boolean keepPathId, String departureCity, String destinationCity) {
        final PathRecorder tripSynchro = new PathRecorder(database, pathMgr, transportMode, departureCity, destinationCity);
        if (keepPathId) {
            ConfigurationPrefs.saveCurrentPathId(context, tripSynchro.getPathId());
        }
        return tripSynchro;
    }

    /**
     * Same as openRoute with the fixed defaultPathMgrId as manager.
     */
    public PathRecorder openDefaultRoute(final Context context, final TransportMode transportMode, boolean keepPathId, String departureCity, String destinationCity) {
        return openRoute(context, defaultPathMgrId, transportMode, keepPathId, departureCity, destinationCity);
    }

    public PathNavigator openRouteTracker(final long pathId, final boolean isReversed) {
        return new PathNavigator(database, pathId, isReversed);
    }

    /**
     * Returns the new row id, or -1 if the insert fails; the same departure and destination
     * inserted twice give two separate rows.
     */
    public Long insertPathMgr(String departure, String destination) {
        ContentValues cv = new ContentValues();

        cv.put("Departure", departure);
        cv.put("Destination", destination);

        return database.insert("PathMgr", null, cv);
    }

    /**
     * Must be called before any other method when the DAO was built from a Context.
     */
    public void openDatabase(){
        database = helper.getWritableDatabase();
    }

    /**
     * Only the PathMgr row changes; the city columns of its Path rows are left as they are.
     */
    public void updatePathMgr(long id, String departure, String destination){
        final ContentValues cv = new ContentValues();
        cv.put("Departure", departure);
        cv.put("Destination", destination);
        database.update("PathMgr", cv, "Id ="+id, null);
    }

    /**
     * Deletes the path's Location rows, then its Path row, then its PathMgr when no Path row still
     * points to it, so a group disappears with its last path. getDuration must hold the Path Id
     * and getDepartureTime the PathMgr id, as the readers above fill them.
     */
    public void deletePath(final Path path) {
        database.delete("Location", "pathId = ?", new String[]{String.valueOf(path.getDuration())});
        database.delete("Path", "Id = ?", new String[]{String.valueOf(path.getDuration())});

        Cursor cursor = database.query("Path", new String[]{"Id"}, "PathMgrId LIKE \"" + path.getDepartureTime() + "\"", null, null, null, null);
        if (!cursor.moveToFirst()) {
            database.delete("PathMgr", "Id = ?", new String[]{String.valueOf(path.getDepartureTime())});
        }
        cursor.close();


    }

    /**
     * Unlike deletePath, the PathMgr row stays even when this was its last path.
     */
    public void deletePathById(final Long pathId) {
        database.delete("Location", "pathId = ?", new String[]{String.valueOf(pathId)});
        database.delete("Path", "Id = ?", new String[]{String.valueOf(pathId)});

    }

    /**
     * Closes only the database; a DAO built from a Context can reopen it with openDatabase.
     */
    public void close(){
        database.close();
    }

    /**
     * The previous manager row is kept even if it now has no paths.
     */
    public void updatePathMgrId(Long pathId, Long newPathMgrId) {
        ContentValues values = new ContentValues();

        String req = "Id=" + pathId;
        values.put("PathMgrId", newPathMgrId);
        database.update("Path", values, req, null);

    }

    /**
     * entry.getEndMillis() is used as the Path id. When the row has stored endpoints
     * (HasDepartureDestinationSet, read into setTracking) they are copied, swapped when the entry
     * is active; otherwise the first and last Location samples by time are used. Returns false
     * when no Path row exists or, in the second case, when it has no Location rows.
     */
    public boolean fillPathEndpoints(final AutoStartSchedule entry, final ExtendedLocation startLocation, final ExtendedLocation endLocation) {
        boolean hasDirections;
        final Path path = getPath(entry.getEndMillis());
        if (path == null) {
            return false;
        }
        if (path.isTracking()) {
            if (entry.isActive()) {
                startLocation.setPoint(path.getEndLocation().getPoint());
                startLocation.setName(path.getEndLocation().getName());
                endLocation.setPoint(path.getStartLocation().getPoint());
                endLocation.setName(path.getStartLocation().getName());
            }else {
                startLocation.setPoint(path.getStartLocation().getPoint());
                startLocation.setName(path.getStartLocation().getName());
                endLocation.setPoint(path.getEndLocation().getPoint());
                endLocation.setName(path.getEndLocation().getName());

            }
            hasDirections = true;
        } else {
            // Temporary holders filled by loadPathEndpoints, whose point and name are then copied
            // into the caller's objects.
            final ExtendedLocation pathStartLocation = new ExtendedLocation(null, null);
            final ExtendedLocation pathEndLocation = new ExtendedLocation(null, null);
            hasDirections = loadPathEndpoints(entry.getEndMillis(), pathStartLocation, pathEndLocation, entry.isActive());

            startLocation.setPoint(pathStartLocation.getPoint());
            startLocation.setName(pathStartLocation.getName());

            endLocation.setPoint(pathEndLocation.getPoint());
            endLocation.setName(pathEndLocation.getName());

        }
        return hasDirections;
    }

    /**
     * Also sets HasDepartureDestinationCitySet, since a user-given name counts as a set city name.
     */
    public void updatePathCities(long pathId, String departure, String destination){
        ContentValues values = new ContentValues();

        String req = "Id=" + pathId;
        values.put("HasUserSetCitiesNames", 1);
        values.put("HasDepartureDestinationCitySet", 1);
        values.put("DepartureCity", departure);
        values.put("DestinationCity", destination);
        database.update("Path", values, req, null);
    }

    /**
     * Writes IsDoneByUser as 1 or 0.
     */
    public void setPathDoneByUser(long pathId, boolean isDone){
        ContentValues values = new ContentValues();

        String req = "Id=" + pathId;
        values.put("IsDoneByUser", isDone ? 1 : 0);
        database.update("Path", values, req, null);
    }

    /**
     * getPath reads IsDoneByUser into the trafficShown field, so this returns that flag; false
     * when no row has the id.
     */
    public boolean isPathDone(Long id) {
        Path path = getPath(id);
        return path != null ? path.isTrafficShown() : false;
    }

    /**
     * The Time order decides which sample becomes the start: for times 100, 200 and 300, ASC gives
     * start 100 and end 300, while reverse gives start 300 and end 100. A single sample makes
     * start and end the same point; names are never set.
     */
    private boolean loadPathEndpoints(final long endMillis, final ExtendedLocation startLocation, final ExtendedLocation endLocation, final boolean reverse) {
        String orderBy = "";
        if(reverse){
            orderBy += "Time DESC";
        }else{
            orderBy += "Time ASC";
        }
        boolean hasDirections = false;
        final Cursor cursor = database.query("Location", new String[]{"Latitude", "Longitude", "Time"}, "PathId LIKE \"" + endMillis + "\"", null, null, null, orderBy);
        if (cursor.getCount() > 0) {
            hasDirections = true;
            cursor.moveToFirst();
            // Degrees are read as float and scaled to E6 integers, truncated by the int cast, e.g.
            // 2.35 becomes about 2350000.
            startLocation.setPoint(new GeoPoint((int) (cursor.getFloat(0) * 1E6), (int) (cursor.getFloat(1) * 1E6)));
            cursor.moveToLast();
            endLocation.setPoint(new GeoPoint((int) (cursor.getFloat(0) * 1E6), (int) (cursor.getFloat(1) * 1E6)));
        }
        cursor.close();
        return hasDirections;
    }

}
