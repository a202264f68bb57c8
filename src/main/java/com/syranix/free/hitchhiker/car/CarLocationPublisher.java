/*
 * Builds the list of points published for the car. The list holds the last location passed to
 * setLocation, followed by a thinned series of recorded path points that lie ahead of the point
 * nearest that location. The points ahead are added only when the history flag is false. The
 * NearestPointFinder supplies both the nearest-index lookup and the ordered point list, whose
 * entries are read as ExtendedGeoPoint timestamps. Until setLocation has been called,
 * getPublishedPoints returns an empty list.
 */
package com.syranix.free.hitchhiker.car;

import android.location.Location;
import android.util.Log;

import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.path.kdtree.NearestPointFinder;
import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class CarLocationPublisher {
    /**
     * Null until the first setLocation call; getPublishedPoints checks it before doing any work.
     */
    private Location lastLocation = null;
    private boolean includeHistory;
    private NearestPointFinder history;

    public CarLocationPublisher(NearestPointFinder history, boolean includeHistory) {
        this.history = history;
        this.includeHistory = includeHistory;
    }

    /**
     * The Integer is rebound locally, so the caller's index is not advanced. The first point ahead
     * only sets the window start and the spacing base; it is never added itself. Example with
     * times 100, 100, 200, 16300, 20000, 40000 and nearest index 0: indices 0 and 1 are skipped
     * and 200 becomes the start. 16300 is added (16100 after 200), 20000 is dropped (3700 after
     * 16300), and 40000 is added (23700 after 16300).
     */
    private void addPointsAhead(List result, Integer index) {
        List points = this.history.getPoints();
        long time = ((ExtendedGeoPoint) points.get(index)).getTime();
        // skip the points that share the time of the nearest one
        while (index.intValue() < points.size() && ((ExtendedGeoPoint) points.get(index)).getTime() - time <= 0) {
            index = Integer.valueOf(index.intValue() + 1);
        }
        // When the nearest point is the last one, or every later point shares its time, nothing is
        // added.
        if (index.intValue() < points.size()) {
            ExtendedGeoPoint lastAdded = (ExtendedGeoPoint) points.get(index);
            long startTime = lastAdded.getTime();
            for (int i = index.intValue() + 1; i < points.size(); i++) {
                ExtendedGeoPoint point = (ExtendedGeoPoint) points.get(i);
                // stop once a point lies more than 300000 after the first one ahead
                if (point.getTime() - startTime > 300000) {
                    return;
                }
                // keep only points more than 15000 apart from the last one added
                if (15000 < point.getTime() - lastAdded.getTime()) {
                    result.add(point);
                    lastAdded = point;
                }
            }
        }
    }

    /**
     * When a location is set, the current position is always the first element. A null nearest
     * index leaves that position as the only entry.
     */
    public List getPublishedPoints() {
        List points = new ArrayList();
        if (this.lastLocation != null) {
            points.add(DisplayUtils.toGeoPoint(this.lastLocation));
            Log.d("CarLocationPublisher", "Current Position : Lat=" + ((GeoPoint) points.get(0)).getLatitudeE6() + " | long=" + ((GeoPoint) points.get(0)).getLongitudeE6());
            if (!this.includeHistory) {
                Integer nearestIndex = this.history.findNearestIndex(DisplayUtils.toGeoPoint(this.lastLocation));
                if (nearestIndex != null) {
                    addPointsAhead(points, nearestIndex);
                }
            }
        }
        return points;
    }

    public void setLocation(Location location) {
        this.lastLocation = location;
    }
}
