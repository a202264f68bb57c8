package com.syranix.free.f.b.route.tracker;

import android.location.Location;

import java.util.LinkedList;

/**
 * One end point in a chain of fitted segments; previous links lead back to the first node of the
 * chain.
 */
class TrackNode {

// ------------------------------ FIELDS ------------------------------

    /** Location for this point in the track. */
    public final Location location;

    /** Optional segment that was being tracked to reach this node. */
    public TrackSegment segment;

    /** Optional node in the track before this one. */
    public TrackNode previous;

    /** Cost of this node and those leading up to it. */
    public double cost;

// --------------------------- CONSTRUCTORS ---------------------------

    public TrackNode(Location location, TrackSegment segment, TrackNode previous) {
        this.location = location;
        this.segment = segment;
        this.previous = previous;

        // A node without a segment or a predecessor starts a chain at zero cost. Otherwise cost
        // adds this segment to everything before it.
        if (segment == null || previous == null) {
            cost = 0.0;
        } else {
            cost = segment.getCost() + previous.getCost();
        }
    }

// -------------------------- OTHER METHODS --------------------------

    public Location getLocation() {
        return location;
    }

    public void collectSegments(LinkedList segments) {
        // Walking back and adding at the front leaves segments oldest first. Recursion depth
        // equals the chain length.
        if (segment != null) {
            segments.addFirst(segment);
        }
        if (previous != null) {
            previous.collectSegments(segments);
        }
    }

    public double getCost() {
        return cost;
    }
}
