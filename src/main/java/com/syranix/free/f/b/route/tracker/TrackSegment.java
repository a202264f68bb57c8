/*
 * Holds one straight piece of the estimated route: the raw locations it was fitted to, the fitted
 * line and its cost. recomputeBounds fills the projected points from the inputs, then derives the
 * travelled length and the two extreme points returned by getGeoPoint and getTargetPoint. Until it
 * runs, points is empty, length is 0 and both points are null. RouteTracker calls it on a segment
 * before letting it into the route.
 */
package com.syranix.free.f.b.route.tracker;

import android.location.Location;

import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.path.Line;
import com.syranix.free.path.LocationSource;
import com.syranix.free.util.GeoPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Estimated segment returned by tracker
 */
public class TrackSegment implements LocationSource {

// ------------------------------ FIELDS ------------------------------

    /** List of points that are projected onto {@link #line}. */
    private List points = new ArrayList();

    /** List of inputs the segment was fitted to. */
    private LinkedList inputs = new LinkedList();

    /**
     * Line with latitude as x and longitude as y: longitude = slope * latitude + intercept.
     */
    private Line line;
    /**
     * Sum of each input's distance from the line plus LineFitter's fixed per-segment amount;
     * TrackNode adds these up to compare routes.
     */
    private double cost;
    /**
     * Metres along the projected points, summed with Location.distanceTo.
     */
    private float length;
    /**
     * Extreme projected points along the segment's main direction, set by recomputeBounds.
     */
    private GeoPoint maxPoint;
    private GeoPoint minPoint;

// --------------------------- CONSTRUCTORS ---------------------------

    public TrackSegment(List inputs, Line line, double cost) {
        // Copies the given list, so later changes by the caller, such as update extending its
        // list, do not reach this segment.
        this.inputs.addAll(inputs);
        this.line = line;
        this.cost = cost;
    }

// -------------------------- OTHER METHODS --------------------------

    private GeoPoint projectOnto(Location point) {
        // Foot of the perpendicular from (latitude, longitude) to the line: x = (lat + slope*(lon
        // - intercept)) / (slope^2 + 1). Example: slope 1, intercept 0 and a point at latitude 0,
        // longitude 2 give x = 2/2 = 1 and y = 1.
        double x = -line.slope * line.intercept + line.slope * point.getLongitude() + point.getLatitude();
        x /= line.slope * line.slope + 1;
        double y = line.slope * x + line.intercept;
        // The int casts truncate to whole millionths of a degree.
        return new GeoPoint((int) (x * 1E6), (int) (y * 1E6));
    }

    @Override public GeoPoint getGeoPoint() {
        return maxPoint;
    }

    @Override
    public GeoPoint getTargetPoint() {
        return minPoint;
    }

    /**
     * Newest projected point, since points run oldest to newest; null before recomputeBounds.
     */
    @Override public Location getLastLocation() {
        return !points.isEmpty() ? (Location) (points.get(points.size() - 1)) : null;
    }

    /**
     * Earliest entry of points, which is a projected copy; null before recomputeBounds.
     */
    @Override public Location getRawLocation() {
        return !points.isEmpty() ? (Location) points.get(0) : null;
    }

    public Line getLine() {
        return line;
    }

    /**
     * Live list, newest first; pruneBefore trims it in place before refitting.
     */
    public LinkedList getInputs() {
        return inputs;
    }

    public double getCost() {
        return cost;
    }

    public float getLength() {
        return length;
    }

    /**
     * getPoints and getProjectedPoints return the same live list.
     */
    public List getPoints() {
        return points;
    }

    public List getProjectedPoints() {
        return points;
    }

    public void recomputeBounds() {
        projectPoints();

        length = 0.0F;
        // With no points, both bounds are set to (0, 0) rather than left null.
        if (points.isEmpty()) {
            maxPoint = new GeoPoint(0, 0);
            minPoint = new GeoPoint(0, 0);
        } else {
            Location lastPoint = null;
            maxPoint = null;
            minPoint = null;

            // Points run oldest to newest, so length sums the gaps between neighbours; the bound
            // comparisons are strict, so on ties the earlier point is kept.
            for (Object obj : points) {
                Location point = (Location) obj;
                if (lastPoint != null) {
                    length += lastPoint.distanceTo(point);
                }

                // Below 1.0E9 in magnitude the bounds are the extreme latitudes. Steeper lines use the extreme
                // longitudes, since latitude barely changes along them.
                if (Math.abs(line.slope) < 1.0E9) {
                    // Pick the most extreme y for the current x
                    if (maxPoint == null || maxPoint.getLatitudeE6() < point.getLatitude() * 1E6) {
                        maxPoint = DisplayUtils.toGeoPoint(point);
                    }
                    if (minPoint == null || minPoint.getLatitudeE6() > point.getLatitude() * 1E6) {
                        minPoint = DisplayUtils.toGeoPoint(point);
                    }
                } else {
                    // Nearly vertical line -- pick the most extreme x
                    if (maxPoint == null || maxPoint.getLongitudeE6() < point.getLongitude() * 1E6) {
                        // LineFitter's fallback slope of 1.0E10 for a near-constant latitude lands
                        // in this branch.
                        maxPoint = DisplayUtils.toGeoPoint(point);
                    }
                    if (minPoint == null || minPoint.getLongitudeE6() > point.getLongitude() * 1E6) {
                        minPoint = DisplayUtils.toGeoPoint(point);
                    }
                }

                lastPoint = point;
            }
        }
    }

    public void projectPoints() {
        // Needs at least one input, since next() on an empty iterator throws
        // NoSuchElementException. Inputs are stored newest first, so the descending walk yields
        // oldest first, and the oldest is the one skipped; in RouteTracker.update that oldest
        // input is the earlier node's location, which that node's own segment already holds as its
        // newest input.
        Iterator pointIter = inputs.descendingIterator();
        pointIter.next(); // Skip final point
        while (pointIter.hasNext()) {
            Location orig = (Location) pointIter.next();
            GeoPoint projectedPoint = projectOnto(orig);
            // Copying the Location keeps its time, accuracy and other fields; only latitude and
            // longitude are replaced by the projection.
            Location projected = new Location(orig);
            projected.setLatitude(projectedPoint.getLatitudeE6() / 1E6);
            projected.setLongitude(projectedPoint.getLongitudeE6() / 1E6);
            points.add(projected);  // Append the projected estimate
        }
    }
}
