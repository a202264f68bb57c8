/*
 * Orders Path objects by end time in the chosen direction, breaking ties by start time in that
 * same direction.
 */
package com.syranix.free.database.comparator;

import com.syranix.free.database.Path;

import java.util.Comparator;

public class PathLengthComparator implements Comparator {

    private boolean ascending;
    private PathKeyComparator tieBreaker;

    public PathLengthComparator(boolean ascending) {
        this.ascending = ascending;
        tieBreaker = new PathKeyComparator(ascending);
    }

    public int compareByLength(Path p1, Path p2) {
        int comparison;
        if (ascending)
            comparison = Long.valueOf(p1.getEndTime()).compareTo(Long.valueOf(p2.getEndTime()));
        else
            comparison = Long.valueOf(p2.getEndTime()).compareTo(Long.valueOf(p1.getEndTime()));

        // Example, ascending: end times 10 and 10 with starts 5 and 3 compare as positive, so the
        // path starting at 3 comes first.
        if (comparison == 0)
            comparison = tieBreaker.compareByKey(p1, p2);

        return comparison;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByLength((Path) lhs, (Path) rhs);
    }
}
