/*
 * Straight line y = slope·x + intercept, where x is latitude and y is longitude in degrees. It can
 * be built from raw coordinates, from Locations or from E6 GeoPoints. It gives the perpendicular
 * distance of a point to the line and steps a point along the line.
 */
package com.syranix.free.path;

import android.location.Location;

import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.util.GeoPoint;

/**
 * Line in slope-intercept form.
 */

public class Line {

    public double slope;
    public double intercept;

    public Line(double slope, double intercept) {
        this.slope = slope;
        this.intercept = intercept;
    }

    public static Line fromCoordinates(double x1, double y1, double x2, double y2) {
        double newSlope;
        // Nearly equal x values would divide by almost zero, so the line is given a huge slope and
        // treated as close to vertical.
        if (Math.abs(x2-x1) < 0.0000000000001) {
            newSlope = 10000000000.0;
        }
        else {
            newSlope = (y2-y1)/(x2-x1);
        }
        // Solves y1 = slope·x1 + b; for example, (0,1) and (2,5) give slope 2 and intercept 1.
        double newIntercept = y1-newSlope*x1;
        return new Line(newSlope, newIntercept);
    }

    public static Line fromLocations(Location l1, Location l2) {
        double newSlope;
        if (Math.abs(l2.getLatitude()-l1.getLatitude()) < 0.0000000000001) {
            newSlope = 10000000000.0;
        }
        else {
            newSlope = (l2.getLongitude()-l1.getLongitude())/(l2.getLatitude()-l1.getLatitude());
        }
        double newIntercept = l1.getLongitude()-newSlope*l1.getLatitude();
        return new Line(newSlope, newIntercept);
    }

    public static Line fromGeoPoints(ExtendedGeoPoint p1, GeoPoint p2) {
        // E6 integers are divided by one million to get degrees, so 37500000 becomes 37.5.
        return fromCoordinates(((double)p1.getLatitudeE6())/((double)1000000), ((double)p1.getLongitudeE6())/((double)1000000),
                               ((double)p2.getLatitudeE6())/((double)1000000), ((double)p2.getLongitudeE6())/((double)1000000));
    }

    public double distanceTo(double x0, double y0) {
        // Standard point-to-line distance |m·x0 − y0 + b| / √(m²+1); the result is in degrees, not
        // meters.
        return Math.abs(slope * x0 - y0 + intercept) / Math.sqrt(slope * slope + 1);
    }

    public double distanceTo(Location l) {
        return distanceTo(l.getLatitude(), l.getLongitude());
    }

    public double distanceTo(GeoPoint point) {
        return distanceTo(((double)point.getLatitudeE6())/((double)1000000), ((double)point.getLongitudeE6())/((double)1000000));
    }

    public GeoPoint offsetPoint(double offset, GeoPoint initial) {
        // Moves x by the offset in degrees divided by √(m²+1), so the distance along the line
        // equals that offset; a positive offset moves toward larger latitude, and the result is
        // truncated back to E6.
        double x = DisplayUtils.metersToDegrees(offset)/Math.sqrt(slope * slope + 1) + ((double)initial.getLatitudeE6())/((double)1000000);
        double y = slope*x + intercept;
        return new GeoPoint(Double.valueOf(x*1000000).intValue(), Double.valueOf(y*1000000).intValue());
    }

}
