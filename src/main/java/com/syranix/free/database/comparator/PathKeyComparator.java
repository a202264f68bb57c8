/*
 * Orders Path objects by start time alone, reversed when ascending is false; the distance and
 * length comparators use it as their tie-breaker.
 */
package com.syranix.free.database.comparator;

import com.syranix.free.database.Path;

import java.util.Comparator;

public class PathKeyComparator implements Comparator {

    private boolean ascending;

    public PathKeyComparator(boolean ascending) {
        this.ascending = ascending;
    }

    public int compareByKey(Path p1, Path p2) {
        if (ascending)
            return Long.valueOf(p1.getStartTime()).compareTo(Long.valueOf(p2.getStartTime()));
        else
            return Long.valueOf(p2.getStartTime()).compareTo(Long.valueOf(p1.getStartTime()));
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByKey((Path) lhs, (Path) rhs);
    }
}
