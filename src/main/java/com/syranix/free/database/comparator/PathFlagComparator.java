/*
 * Wraps another comparator and puts selected paths ahead of unselected ones, delegating to the
 * wrapped one only when both paths share the same flag.
 */
package com.syranix.free.database.comparator;

import com.syranix.free.database.Path;

import java.util.Comparator;

public class PathFlagComparator implements Comparator {

    Comparator fallback;

    public PathFlagComparator(Comparator fallback) {
        this.fallback = fallback;
    }

    // Selected paths come first; otherwise the fallback comparator decides.
    public int compareByFlag(Path p1, Path p2) {
        // The flag decides first, whatever direction the fallback sorts in.
        if (p1.isSelected() != p2.isSelected())
            return p1.isSelected() ? -1 : 1;
        else
            return fallback.compare(p1, p2);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByFlag((Path) lhs, (Path) rhs);
    }
}
