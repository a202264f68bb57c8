/*
 * Turns a stream of raw locations into a smoothed route made of straight TrackSegments. Each
 * update fits lines from the new location back over earlier nodes and appends the cheapest
 * resulting TrackNode, whose previous chain defines the current segments list. Segments ending
 * well before the newest one are flushed: their projected points go to the caller, the segments
 * wait in pending for drainPending, and nodes before them are pruned and refitted. The anchor,
 * track and rotation are then read from the current segments, and every public method is
 * synchronized on the tracker so updates and reads don't interleave.
 */
package com.syranix.free.f.b.route.tracker;

import android.hardware.GeomagneticField;
import android.location.Location;
import android.util.Log;

import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.f.b.route.LocationTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Estimates the user's actual position using the measurements provided by GPS service
 */
public class RouteTracker implements LocationTracker {

// ------------------------------ FIELDS ------------------------------

    private LinkedList nodes = new LinkedList();
    /**
     * Current best chain of segments, oldest first, rebuilt from the last node after each change
     * to nodes; it is replaced by a new list rather than cleared.
     */
    private LinkedList segments = new LinkedList();
    /**
     * Flushed segments waiting for drainPending, which hands each one out once.
     */
    private LinkedList pending = new LinkedList();
    /**
     * Latest estimated position with its cumulative distance; null until an update finds a
     * location.
     */
    private ExtendedGeoPoint anchor = null;
    /**
     * Raw location from the most recent update, stored before any fitting.
     */
    private Location lastLocation = null;
    private LineFitter fitter = new LineFitter();
    /**
     * Set by finish; afterwards updates flush old segments even without a caller list, and stop
     * reporting their points.
     */
    private boolean finished = false;

// -------------------------- OTHER METHODS --------------------------

    private void updateAnchor(float metersSoFar) {
        // Prefers the last projected point of the newest segment over a raw node location; with
        // neither, the anchor keeps its previous value.
        Location lastLocation = latestLocation();
        if (lastLocation != null) {
            for (Object obj : segments) {
                TrackSegment segment = (TrackSegment) obj;
                // The distance is the caller's figure plus the length of every segment still in
                // segments; flushed segments are not added here.
                metersSoFar += segment.getLength();
            }
            ExtendedGeoPoint newAnchor = new ExtendedGeoPoint(
                            metersSoFar,
                            lastLocation.getTime(),
                            DisplayUtils.toGeoPoint(lastLocation));

            anchor = newAnchor;
        }
    }

    private void pruneBefore(long time) {
        // Drops the oldest nodes up to the first one at or after time; because next() runs in the
        // loop condition, the node just tested is the one removed, and the loop stops at the first
        // node that is kept.
        Iterator nodeIter = nodes.iterator();
        while (nodeIter.hasNext() && ((TrackNode) nodeIter.next()).getLocation().getTime() < time) {
            nodeIter.remove();
        }

        for (Object obj : nodes) {
            TrackNode node = (TrackNode) obj;
            if (node.segment != null) {
                // Inputs run newest first, so the oldest sit at the tail and are trimmed from
                // there.
                LinkedList points = node.segment.getInputs();
                if (!points.isEmpty() && ((Location) points.getLast()).getTime() < time) {
                    Iterator<Location> locationIter = points.descendingIterator();
                    while (locationIter.hasNext() && locationIter.next().getTime() < time) {
                        locationIter.remove();
                    }

                    // With two or more inputs left the segment is refitted; alwaysReturn true
                    // makes the result non-null, and the node's cost now covers only this segment
                    // since the earlier chain is cut. A single remaining point can't form a line,
                    // so the node becomes a root with cost 0.
                    if (points.size() > 1) {
                        TrackSegment newSegment = fitter.fitSegment(points, true);
                        newSegment.recomputeBounds();
                        node.segment = newSegment;
                        node.cost = newSegment.getCost();
                    } else {
                        node.segment = null;
                        node.cost = 0.0;
                    }
                    // The node no longer links to earlier nodes.
                    node.previous = null;
                }
            }
        }

        // Node links changed, so the segment chain must be rebuilt from the last node.
        rebuildSegments();
    }

    private void flushOldSegments(List flushed) {
        if (segments.isEmpty()) {
            return;
        }
        // Age is measured against the end of the newest segment, not against wall-clock time.
        Location lastInputPoint = ((TrackSegment) segments.getLast()).getLastLocation();

        // Segments ending more than 30 seconds before the latest one are flushed.
        List flushedSegments = new ArrayList();
        // Segments are oldest first, so only a leading run is flushed. Example: the newest ends at
        // 100 s and segments end at 50 s, 65 s and 80 s; 50+30 and 65+30 are below 100, so the
        // first two are flushed, and 80+30 is not, which stops the loop.
        for (Object obj : segments) {
            TrackSegment segment = (TrackSegment) obj;
            if (segment.getLastLocation().getTime() + 30000L < lastInputPoint.getTime()) {
                flushedSegments.add(segment);
            } else {
                break;
            }
        }

        if (!flushedSegments.isEmpty()) {
            // After finish, update passes null here, so nothing may be added to flushed.
            if (!finished) {
                flushed.addAll(joinPoints(flushedSegments));
            }
            TrackSegment lastSegment = (TrackSegment) flushedSegments.get(flushedSegments.size() - 1);
            // Nodes earlier than the end of the last flushed segment are pruned, so later fits
            // cannot reach back into flushed points.
            pruneBefore(lastSegment.getLastLocation().getTime());
            // Flushed segments are queued in pending whether or not their points were reported.
            pending.addAll(flushedSegments);
        }
    }

    /**
     * Concatenates each segment's projected points, in list order, into a new list.
     */
    private List joinPoints(List flushSegments) {
        List flushedPoints = new ArrayList();
        for (Object obj : flushSegments) {
            TrackSegment segment = (TrackSegment) obj;
            flushedPoints.addAll(segment.getProjectedPoints());
        }
        return flushedPoints;
    }

    /**
     * Last projected point of the newest segment, else the raw location of the newest node, else
     * null.
     */
    private Location latestLocation() {
        Location lastLocation = null;
        if (!segments.isEmpty()) {
            lastLocation = ((TrackSegment) segments.getLast()).getLastLocation();
        } else if (!nodes.isEmpty()) {
            lastLocation = ((TrackNode) nodes.getLast()).getLocation();
        }
        return lastLocation;
    }

    /**
     * Walks previous links back from the newest node; collectSegments adds each segment at the
     * front, so the list ends up oldest first. Nodes without a segment add nothing.
     */
    private LinkedList rebuildSegments() {
        segments = new LinkedList();
        if (!nodes.isEmpty()) {
            ((TrackNode) nodes.getLast()).collectSegments(segments);
        }
        return segments;
    }

    /**
     * Point just before the newest point of the route: the second-to-last point of the last
     * segment, or, if that segment has a single point, the last point of the segment before it;
     * null otherwise.
     */
    private synchronized Location referenceLocation() {
        Location lastBeforePathPoint = null;
        if (!segments.isEmpty()) {
            TrackSegment lastSegment = (TrackSegment) segments.getLast();
            if (lastSegment.getPoints().size() > 1) {
                Log.d("NewLocationMgr","Line-Angle=" + Math.toDegrees(Math.atan(lastSegment.getLine().slope)));
                lastBeforePathPoint =
                        (Location) lastSegment.getPoints().get(lastSegment.getPoints().size() - 2);
            } else if (segments.size() > 1) {
                // Skips the last segment to reach the one before it.
                Iterator segmentIter = segments.descendingIterator();
                segmentIter.next();
                lastBeforePathPoint = ((TrackSegment) segmentIter.next()).getLastLocation();
            }
        }
        return lastBeforePathPoint;
    }

    /** Indicate to the tracker that it should assume no additional points will be arriving. */
    @Override public synchronized void finish() {
        finished = true;
    }

    /**
     * length is the caller's distance, passed on to updateAnchor; pushAtLeast, if given, receives
     * the points of flushed segments.
     */
    @Override public synchronized void update(Location newLocation, List pushAtLeast, float length) {
        lastLocation = newLocation;

        // Extend a segment back over older nodes while a line still fits them,
        // keeping the choice with the smallest cost.
        List segmentPointsList = new ArrayList();
        // Points are gathered newest first: the new location, then each older node in turn, so
        // each candidate segment runs from the new location back to prev.
        segmentPointsList.add(newLocation);
        Iterator<TrackNode> nodeIter = nodes.descendingIterator();
        TrackNode best = null;
        while (nodeIter.hasNext()) {
            TrackNode prev = nodeIter.next();
            segmentPointsList.add(prev.getLocation());

            // No way we're going to find a line through all of the points connected to this one.
            TrackSegment newSegment = fitter.fitSegment(segmentPointsList, false);
            // Null means some point lies farther from the fitted line than its accuracy plus 2 m,
            // and older nodes are then not tried. fitSegment copies the list into the segment, so
            // later additions to segmentPointsList leave earlier candidates unchanged.
            if (newSegment == null) {
                break;
            }
            // A candidate's cost is its segment's cost (line errors plus a fixed per-segment
            // amount) plus prev's accumulated cost. Example: a node of cost 5 reached by a segment
            // of cost 3 totals 8 and beats a node of cost 2 reached by a segment of cost 7, which
            // totals 9.
            TrackNode newNode = new TrackNode(newLocation, newSegment, prev);
            if (best == null || newNode.getCost() < best.getCost()) {
                // Bounds are computed only for a candidate that becomes the best so far.
                newSegment.recomputeBounds();
                best = newNode;
            }
        }

        // If there were no connected nodes, it'll start a new segment that is only the one point.
        if (best == null) {
            // A root node has no segment or previous and costs 0, so it adds nothing to the
            // rebuilt segments.
            TrackNode rootNode = new TrackNode(newLocation, null, null);
            best = rootNode;
        }

        // Older nodes stay in the list even when best skips over them; they remain available to
        // later fits until pruned.
        nodes.add(best);
        rebuildSegments();

        // With a list from the caller, old segments are flushed into it; after finish they are
        // flushed even without one.
        if (pushAtLeast != null) {
            flushOldSegments(pushAtLeast);
        } else if (finished) {
            flushOldSegments(null);
        }

        // The anchor is refreshed last so it reflects the rebuilt segments and any pruning.
        updateAnchor(length);
    }

    /**
     * Adds only the current segments, not those already flushed.
     */
    @Override public synchronized void fillRecent(List track) {
        track.addAll(segments);
    }

    @Override public synchronized ExtendedGeoPoint getAnchorPoint() {
        return anchor;
    }

    /**
     * Moves pending segments into track and clears pending, so each flushed segment is delivered
     * once.
     */
    @Override public synchronized void drainPending(List track) {
        track.addAll(pending);
        pending.clear();
    }

    @Override public synchronized Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Projected points of the current segments only; flushed ones are excluded.
     */
    @Override public synchronized List getTrack() {
        return joinPoints(segments);
    }

    /**
     * Bearing from the reference location to the anchor, in radians: atan2 of the longitude
     * difference over the latitude difference measures from the latitude axis toward increasing
     * longitude, so due north is 0 and due east is pi/2. Returns 0 while either point is missing.
     */
    @Override public synchronized double getRotation() {
        ExtendedGeoPoint anchorPoint = getAnchorPoint();
        Location referenceLocation = referenceLocation();

        double fixed = 0;
        if (anchorPoint != null && referenceLocation != null) {
            double latDelta = referenceLocation.getLatitude();
            double lonDelta = referenceLocation.getLongitude();
            // The anchor stores E6 integers, so dividing by 1E6 returns degrees to match the
            // reference location.
            double latDeltaNewLocation = anchorPoint.getLatitudeE6() / 1E6 ;
            double lonDeltaNewLocation = anchorPoint.getLongitudeE6() / 1E6 ;

            fixed = Math.atan2(
                    lonDeltaNewLocation - lonDelta,
                    latDeltaNewLocation - latDelta);

            Log.d("NewLocationMgr","Rotation Angle : LastPoint : lon=" + lonDeltaNewLocation + " | lat=" + latDeltaNewLocation);
            Log.d("NewLocationMgr","Rotation Angle : FirstPoint : lon=" + lonDelta + " | lat=" + latDelta);
            Log.d("NewLocationMgr","Rotation Angle : " + Math.toDegrees(fixed) );

            // calculate the declination for the same location
            GeomagneticField field = new GeomagneticField((float) referenceLocation.getLatitude(),
                    (float) referenceLocation.getLongitude(), (float) referenceLocation.getAltitude(),
                    System.currentTimeMillis());
            // GeomagneticField gives the declination in degrees for the reference location's
            // position and altitude at the current time; it is converted to radians and added to
            // the bearing.
            fixed += Math.toRadians(field.getDeclination());
            Log.d("NewLocationMgr","field Declination : " + field.getDeclination() );
        }

        return fixed;
    }
}
