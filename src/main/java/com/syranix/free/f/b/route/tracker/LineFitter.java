package com.syranix.free.f.b.route.tracker;

import android.location.Location;

import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.path.Line;

import java.util.List;

public class LineFitter {

// ------------------------------ FIELDS ------------------------------

    private static final double scale = DisplayUtils.metersToDegrees(1E6);

// -------------------------- OTHER METHODS --------------------------

    private Line lineThrough(Location start, Location end) {
        // Don't allow too big or small values here.
        double slope = end.getLatitude() - start.getLatitude();
        // Equal latitudes would divide by zero. Slope 1.0E10 then marks a vertical line, which
        // TrackSegment treats as one from 1.0E9 up.
        if (Math.abs(slope) < 1.0E-13) {
            slope = 1.0E10;
        } else {
            slope = (end.getLongitude() - start.getLongitude()) / slope;
        }

        // Solve for the intercept
        double yIntercept = start.getLongitude() - slope * start.getLatitude();
        return new Line(slope, yIntercept);
    }

    private Line fitLine(List points) {
        Line line;
        long maxRadius = 0L;
        for (Object point : points) {
            Location location = (Location) point;
            maxRadius = Math.max(maxRadius, (long) location.getAccuracy());
        }
        // Weight is maxRadius + 2 minus the accuracy of a point, so the least accurate gets 2; for
        // example accuracies 5 and 10 give weights 7 and 2.
        long maxRadiusPlus = maxRadius + 2L;

        // Make a weighted least squares fit over E6 coordinates; points with a
        // larger accuracy radius get a smaller weight.
        long sum_weight_sq_y = 0L;
        long sum_weight_x = 0L;
        long sum_weight = 0L;
        long sum_weight_xy = 0L;
        long sum_weight_y = 0L;
        for (Object point : points) {
            Location location = (Location) point;
            // Latitude (y here) is the regressor and longitude (x here) the fitted value, both in
            // microdegrees.
            long y = (long) (location.getLatitude() * 1000000L);
            long x = (long) (location.getLongitude() * 1000000L);
            long weight = maxRadiusPlus - (long) location.getAccuracy();

            sum_weight_sq_y += weight * y * y;
            sum_weight_x += y * weight;
            sum_weight += weight;
            sum_weight_xy += y * weight * x;
            sum_weight_y += x * weight;
        }

        long denominator = sum_weight_sq_y * sum_weight - sum_weight_x * sum_weight_x;
        // The denominator is a long, so this is a zero test. It is zero when all points share one
        // latitude.
        if (Math.abs(denominator) < 1.0E-13) {
            // Denominator essentially zero -- vertical line case
            line = lineThrough((Location) points.get(0), (Location) points.get(points.size() - 1));
        } else {
            double slope = (double) (sum_weight_xy * sum_weight - sum_weight_x * sum_weight_y) / (double) denominator;
            double yIntercept = sum_weight_y;
            yIntercept -= sum_weight_x * slope;
            // The slope is unitless. Dividing the intercept by sum_weight and 1E6 turns the
            // weighted sum back into degrees.
            yIntercept /= sum_weight * 1000000L;
            line = new Line(slope, yIntercept);
        }
        return line;
    }

    /**
     * Fit a segment using the given list of points. There should be at least two points given.
     * If there is no segment that fits the points, <tt>null</tt> is returned.
     * 
     * @param points The points to fit a line through.
     * @param alwaysReturn If true, will forcibly return some segment, even if it doesn't fit
     *          the given points.
     */
    public TrackSegment fitSegment(List points, boolean alwaysReturn) {
        Line line = fitLine(points);

        // Compute error. If any point is too far from the line, return null.
        double cost = 0.0;
        for (Object obj : points) {
            Location location = (Location) obj;
            double error = line.distanceTo(location);
            // Without alwaysReturn, a point farther from the line than its accuracy plus 2 m
            // rejects the whole fit.
            if (!alwaysReturn && error > DisplayUtils.metersToDegrees(location.getAccuracy() + 2.0)) {
                return null;
            }
            cost += error;
        }
        // The fixed scale cost on every segment makes splitting a track into more segments cost
        // more.
        cost += scale;

        return new TrackSegment(points, line, cost);
    }
}
