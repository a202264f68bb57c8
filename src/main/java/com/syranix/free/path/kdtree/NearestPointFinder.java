/*
 * Builds a 2-D kd-tree over a list of ExtendedGeoPoint, storing each element's list index as its
 * value. findNearestIndex returns the index nearest to a GeoPoint. getPoints returns that same
 * list, so GpsLostTask can read the points around a returned index from it.
 */
package com.syranix.free.path.kdtree;

import android.util.Log;

import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.f.b.heap.MaxQueue;
import com.syranix.free.util.GeoPoint;

import java.util.List;

public class NearestPointFinder {

    private final KdTree tree;
    private final DistanceFunction metric;
    private final List points;

    public NearestPointFinder(List points) {
        this.points = points;
        this.metric = new SquaredEuclideanDistance();

        this.tree = new KdTree(2);
        for (int i = 0; i < points.size(); i++) {
			tree.insert(toCoordinates((ExtendedGeoPoint) points.get(i)), i);
        }
    }

    private double[] toCoordinates(GeoPoint geoPoint) {
        // Raw E6 latitude and longitude serve as planar coordinates, with both axes weighted
        // equally.
        return new double[] { geoPoint.getLatitudeE6(),
                geoPoint.getLongitudeE6() };
    }

    public Integer findNearestIndex(GeoPoint geoPoint) {
        // Any exception from the search is logged and null is returned; GpsLostTask treats null as
        // no match.
        try {
            double[] coords = toCoordinates(geoPoint);
            MaxQueue result = this.tree.findNearest(coords, 1, this.metric);
            return (Integer) result.peekValue();
        } catch (Exception e) {
            Log.e("NearPointListFinder", "Message kd-tree exception : " + e.toString());
        }
        return null;
    }

    public List getPoints() {
        return points;
    }

    public ExtendedGeoPoint getLastPoint() {
        // Throws on an empty list.
        return (ExtendedGeoPoint) points.get(points.size() -1);
    }
}
