/*
 * Matches the manager's last fix to a route index, then dead-reckons along the route by elapsed
 * time. run, fired by the manager's executor, finds the nearest stored point and keeps it only if
 * DisplayUtils.distanceBetweenPoints gives 100 or less. estimate adds the wall time elapsed since
 * the fix to that point's time and interpolates between the stored points around the resulting
 * time.
 */
package com.syranix.free.gps;

import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.bitmap.DisplayUtils;

class GpsLostTask implements Runnable {

    final GpsLostManager takeControl;
	private ExtendedGeoPoint lastPoint;
	private Integer index;

    GpsLostTask(GpsLostManager takeControl) {
        this.takeControl = takeControl;
		
		index = null;
		lastPoint = null;
    }

    private ExtendedGeoPoint interpolate(long time, ExtendedGeoPoint p1,
            ExtendedGeoPoint p2) {
        // Linear fraction of the way from p1 to p2 in time; for example, p1 at 1000, p2 at 3000
        // and time 1500 give 0.25, so a latitude going from 100 to 500 becomes 200.
        double rate = (time - p1.getTime())
                / (double) (p2.getTime() - p1.getTime());
		int latitudeE6 = (int) (p1.getLatitudeE6() + (p2.getLatitudeE6() - p1.getLatitudeE6()) * rate);
		int longitudeE6 = (int) (p1.getLongitudeE6() + (p2.getLongitudeE6() - p1.getLongitudeE6()) * rate);
		float curPathLength = (float) (p1.getDistance() + (p2.getDistance() - p1.getDistance()) * rate);
		return new ExtendedGeoPoint(curPathLength, time, latitudeE6, longitudeE6);
    }
	
    /**
     * Synchronized with run, so estimate never sees index already set while lastPoint is still
     * null.
     */
    public synchronized ExtendedGeoPoint estimate() {
        if (index == null) {
            return null;
        }

        long elapsedTime = System.currentTimeMillis()
                - this.takeControl.lastFixTime;
		// Projects the fix onto the route's own timeline by treating the elapsed time as time
		// travelled past the matched point.
		long time = lastPoint.getTime() + elapsedTime;
		
        // Advances to the first stored point whose time is not earlier than the projected time, or
        // to the end of the list.
        while (this.index < this.takeControl.finder.getPoints().size() && time > ((ExtendedGeoPoint) this.takeControl.finder.getPoints().get(index)).getTime()) {
			index++;
        }

		// Steps back one, so that index is the point before the projected time and index + 1 is
		// the point after it.
		index = index - 1;
		
        // At the route's start or end there is no pair to interpolate between, so the matched
        // point itself is returned.
        return this.index + 1 >= this.takeControl.finder.getPoints().size()
                || this.index<=0
                ? lastPoint
                : interpolate(time,
                        (ExtendedGeoPoint) this.takeControl.finder.getPoints().get(index),
                        (ExtendedGeoPoint) this.takeControl.finder.getPoints().get(index + 1));
    }

	@Override
    public synchronized void run() {
        this.index =this.takeControl.finder.findNearestIndex(DisplayUtils
                .toGeoPoint(this.takeControl.lastLocation));
        if (this.index != null) {
            this.lastPoint = (ExtendedGeoPoint) this.takeControl.finder.getPoints()
                    .get(index);

            if (DisplayUtils.distanceBetweenPoints(
                    this.lastPoint, DisplayUtils.toGeoPoint(this.takeControl.lastLocation)) > 100) {
                this.index = null;
                this.lastPoint = null;
            }
        }
    }
}
