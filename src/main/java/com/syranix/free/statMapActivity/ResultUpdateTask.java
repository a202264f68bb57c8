/*
 * Runs on the UI thread with the loaded points and chooses a drawing case by point count. Two or
 * more points get speed samples, a legend overlay, the coloured path, legend labels and a camera
 * fit. One point gets a camera move and start and finish markers. An empty or null list only
 * closes the loading dialog.
 */
package com.syranix.free.statMapActivity;

import android.util.Log;

import com.syranix.free.database.ExtendedGeoPoint;

import java.util.List;

class ResultUpdateTask implements Runnable {
    final DataLoadTask loadTask;
    private final List points;

    ResultUpdateTask(DataLoadTask dataLoadTask, List list) {
        this.loadTask = dataLoadTask;
        this.points = list;
    }

    @Override
    public void run() {
        if (this.points != null && this.points.size() > 1) {
            Log.d("StatActivity", "Computing speedPathList");
            // speedPaths must be set before SpeedLevelOverlay and drawSpeedPath read it, so this
            // assignment comes first.
            this.loadTask.activity.speedPaths = new SpeedPathCalculator().calculate(this.points);
            Log.d("StatActivity", "SpeedPathList computed");
            Log.d("StatActivity", "Speed Level creating");
            this.loadTask.activity.levelOverlay = new SpeedLevelOverlay(this.loadTask.activity, this.loadTask.activity.speedPaths);
            Log.d("StatActivity", "Speed Level created");
            Log.d("StatActivity", "Drawing Path");
            this.loadTask.activity.drawSpeedPath(this.points);
            Log.d("StatActivity", "Drawing Path");
            this.loadTask.activity.drawLevelLabels();
            Log.d("StatActivity", "center");
            // zoomToBounds is the step that dismisses the loading dialog in this branch, so it
            // must stay last.
            this.loadTask.activity.zoomToBounds(this.points);
        } else if (this.points != null && this.points.size() == 1) {
            ExtendedGeoPoint extendedGeoPoint = (ExtendedGeoPoint) this.points.get(0);
            // E6 values are integer microdegrees, so dividing by 1,000,000 gives degrees, e.g.
            // 45123456 becomes 45.123456.
            this.loadTask.activity.mapController.animateCamera(((double) extendedGeoPoint.getLatitudeE6()) / 1000000.0d, ((double) extendedGeoPoint.getLongitudeE6()) / 1000000.0d, 16, 90);
            this.loadTask.activity.drawEndpoints(this.points);
            this.loadTask.activity.loadingDialog.dismiss();
        } else {
            this.loadTask.activity.loadingDialog.dismiss();
        }
    }
}
