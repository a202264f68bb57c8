/*
 * Turns a time-ordered list of track points into speed samples, one per pair of neighbouring
 * points, and returns them in a set sorted by speed. Samples are gathered into groups that span a
 * time window, and every sample in a group gets the group's average speed. A group's speed is its
 * summed distance over its summed time.
 */
package com.syranix.free.statMapActivity;

import android.util.Log;

import com.syranix.free.database.ExtendedGeoPoint;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.TreeSet;

public class SpeedPathCalculator {
    // Gives every sample of the group the group's average speed
    private void computeSpeeds(LinkedList linkedList) {
        long j = 0;
        if (!linkedList.isEmpty()) {
            double d = 0.0d;
            Iterator it = linkedList.iterator();
            while (true) {
                long j2 = j;
                if (!it.hasNext()) {
                    break;
                }
                SpeedSample speedSample = (SpeedSample) it.next();
                // Time and distance differences are summed as absolute values, so the order of
                // start and end does not affect the totals.
                j = Math.abs(speedSample.getStart().getTime() - speedSample.getEnd().getTime()) + j2;
                d += (double) Math.abs(speedSample.getStart().getDistance() - speedSample.getEnd().getDistance());
            }
            // Example: three samples of 4000 each in time and 30 each in distance give 90 / 12000
            // * 1000 = 7.5 per second. A group whose time total is 0 gets Infinity from the double
            // division, or NaN when its distance total is also 0.
            double d2 = (d / ((double) j)) * 1000.0d;
            if (d2 > 36.0d) {
                Log.d("SpeedPathCalculator", "Speed too high : Speed =" + d2 + " | distance =" + d + " | time=" + j);
            }
            Iterator it2 = linkedList.iterator();
            while (it2.hasNext()) {
                ((SpeedSample) it2.next()).setSpeed(d2);
            }
        }
    }

    // Walks the track backwards and groups samples into time windows of at least 10 seconds
    public TreeSet calculate(List list) {
        TreeSet treeSet = new TreeSet();
        // Callers pass at least two points. The iterator starts before the last point, so the
        // first previous() yields the second-to-last point, which is paired with the last.
        ListIterator listIterator = list.listIterator(list.size() - 1);
        ExtendedGeoPoint extendedGeoPoint = (ExtendedGeoPoint) list.get(list.size() - 1);
        // The window grows for long tracks: a last time of 7,200,000 gives 14,400, while any value
        // below 5,000,000 gives 10,000.
        long max = Math.max(10000, extendedGeoPoint.getTime() / 500);
        LinkedList linkedList = new LinkedList();
        while (listIterator.hasPrevious()) {
            ExtendedGeoPoint extendedGeoPoint2 = (ExtendedGeoPoint) listIterator.previous();
            SpeedSample speedSample = new SpeedSample(0.0d, extendedGeoPoint2, extendedGeoPoint);
            // The gap is measured from the end of the group's first sample, which is the latest
            // point in the group, back to this sample's start.
            if (linkedList.isEmpty() || Math.abs(speedSample.getStart().getTime() - ((SpeedSample) linkedList.getFirst()).getEnd().getTime()) <= max) {
                linkedList.add(speedSample);
            } else {
                // The sample that crosses the window still joins the closing group, so each group
                // reaches just past the window. The next sample then starts a new group.
                linkedList.add(speedSample);
                computeSpeeds(linkedList);
                // The TreeSet keeps only one of any samples whose speed, start time and end time
                // all match.
                treeSet.addAll(linkedList);
                linkedList.clear();
            }
            extendedGeoPoint = extendedGeoPoint2;
        }
        // The last group gathered before the start of the track is averaged and added here.
        if (!linkedList.isEmpty()) {
            computeSpeeds(linkedList);
            treeSet.addAll(linkedList);
        }
        return treeSet;
    }
}
