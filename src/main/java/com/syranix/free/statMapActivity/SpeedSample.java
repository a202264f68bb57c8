/*
 * Holds one track segment between two points and the speed assigned to it. The speed is later
 * overwritten with the group average. Samples order by speed, then start time, then end time, and
 * that order is how StatActivity and SpeedLevelOverlay rank samples into levels.
 */
package com.syranix.free.statMapActivity;

import com.syranix.free.database.ExtendedGeoPoint;

public class SpeedSample implements Comparable {
    private ExtendedGeoPoint end;
    private double speed;
    private ExtendedGeoPoint start;

    public SpeedSample(double d, ExtendedGeoPoint extendedGeoPoint, ExtendedGeoPoint extendedGeoPoint2) {
        this.speed = d;
        this.start = extendedGeoPoint;
        this.end = extendedGeoPoint2;
    }

    /**
     * Ties on speed fall back to the times, so segments of equal speed stay distinct in a TreeSet,
     * e.g. two samples at 5.0 starting at 1000 and 2000 order by start. compareTo throws
     * ClassCastException for any argument that is not a SpeedSample.
     */
    public int compareSample(SpeedSample speedSample) {
        int compare = Double.compare(this.speed, speedSample.speed);
        if (compare == 0) {
            int compareTo = Long.valueOf(this.start.getTime()).compareTo(Long.valueOf(speedSample.start.getTime()));
            if (compareTo == 0) {
                return Long.valueOf(this.end.getTime()).compareTo(Long.valueOf(speedSample.end.getTime()));
            }
            return compareTo;
        }
        return compare;
    }

    public ExtendedGeoPoint getStart() {
        return this.start;
    }

    public void setSpeed(double d) {
        this.speed = d;
    }

    public ExtendedGeoPoint getEnd() {
        return this.end;
    }

    public double getSpeed() {
        return this.speed;
    }

    @Override
    public int compareTo(Object obj) {
        return compareSample((SpeedSample) obj);
    }
}
