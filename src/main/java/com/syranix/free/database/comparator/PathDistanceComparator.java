/*
 * Orders Path objects by arrival time, ascending or descending, and falls back to start-time order
 * through a PathKeyComparator built with the same direction, so equal arrival times still get an
 * order.
 */
package com.syranix.free.database.comparator;

import com.syranix.free.database.Path;

import java.util.Comparator;

public class PathDistanceComparator implements Comparator {

    private boolean ascending;
    private PathKeyComparator tieBreaker;

    public PathDistanceComparator(boolean ascending) {
        this.ascending = ascending;
        tieBreaker = new PathKeyComparator(ascending);
    }

    public int compareByDistance(Path p1, Path p2) {
        int comparison;
        if (ascending)
            comparison = Long.valueOf(p1.getArrivalTime()).compareTo(Long.valueOf(p2.getArrivalTime()));
        else
            comparison = Long.valueOf(p2.getArrivalTime()).compareTo(Long.valueOf(p1.getArrivalTime()));

        if (comparison == 0)
            comparison = tieBreaker.compareByKey(p1, p2);

        return comparison;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Casts without checking, so any non-Path argument throws ClassCastException.
        return compareByDistance((Path) lhs, (Path) rhs);
    }
}
