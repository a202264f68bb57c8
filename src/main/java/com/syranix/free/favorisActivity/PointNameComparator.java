/*
 * Orders PointName entries by comparing their getName values with compareTo; FavorisAdapter sorts
 * search results with it.
 */
package com.syranix.free.favorisActivity;

import com.syranix.free.database.PointName;

import java.util.Comparator;

class PointNameComparator implements Comparator {
    final FavorisAdapter adapter;

    PointNameComparator(FavorisAdapter adapter) {
        this.adapter = adapter;
    }

    public int compareByName(PointName left, PointName right) {
        return left.getName().compareTo(right.getName());
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Raw Comparator, so both arguments are cast and anything other than a PointName throws
        // ClassCastException.
        return compareByName((PointName)lhs, (PointName)rhs);
    }
}
