/*
 * Shows one recorded track on a map, coloured by speed. onCreate sets up the map controller, shows
 * a loading dialog that cannot be cancelled, and starts DataLoadTask on a background thread.
 * ResultUpdateTask then calls the drawing methods here on the UI thread. loadingDialog,
 * mapController, levelOverlay and speedPaths are package-visible so those tasks can set and read
 * them.
 */
package com.syranix.free.statMapActivity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.syranix.free.R;
import com.syranix.free.database.ExtendedGeoPoint;
import com.syranix.free.database.Path;
import com.syranix.free.map.MapController;
import com.syranix.free.map.MapFactory;
import com.syranix.free.map.RoutePoints;
import com.syranix.free.util.GeoPoint;

import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class StatActivity extends FragmentActivity {
    /**
     * Number of speed bands. Levels run from 0 to levelCount, including the '>' band, so
     * SpeedColors needs levelCount + 1 colours.
     */
    private int levelCount;
    AlertDialog loadingDialog;
    MapController mapController;
    SpeedLevelOverlay levelOverlay;
    /**
     * Speed samples sorted by ascending speed, filled by ResultUpdateTask before drawSpeedPath and
     * SpeedLevelOverlay read it.
     */
    TreeSet speedPaths;

    /**
     * Scans every point for the smallest and the largest latitude and longitude, then fits the
     * camera to that box with padding 40 and closes the loading dialog. The list must not be
     * empty, since both corners start at the first point.
     */
    void zoomToBounds(List list) {
        GeoPoint geoPoint = new GeoPoint(((ExtendedGeoPoint) list.get(0)).getLatitudeE6(), ((ExtendedGeoPoint) list.get(0)).getLongitudeE6());
        GeoPoint geoPoint2 = new GeoPoint(((ExtendedGeoPoint) list.get(0)).getLatitudeE6(), ((ExtendedGeoPoint) list.get(0)).getLongitudeE6());
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ExtendedGeoPoint extendedGeoPoint = (ExtendedGeoPoint) it.next();
            if (geoPoint.getLatitudeE6() > extendedGeoPoint.getLatitudeE6()) {
                geoPoint = new GeoPoint(extendedGeoPoint.getLatitudeE6(), geoPoint.getLongitudeE6());
            }
            if (geoPoint.getLongitudeE6() > extendedGeoPoint.getLongitudeE6()) {
                geoPoint = new GeoPoint(geoPoint.getLatitudeE6(), extendedGeoPoint.getLongitudeE6());
            }
            if (geoPoint2.getLatitudeE6() < extendedGeoPoint.getLatitudeE6()) {
                geoPoint2 = new GeoPoint(extendedGeoPoint.getLatitudeE6(), geoPoint2.getLongitudeE6());
            }
            if (geoPoint2.getLongitudeE6() < extendedGeoPoint.getLongitudeE6()) {
                geoPoint2 = new GeoPoint(geoPoint2.getLatitudeE6(), extendedGeoPoint.getLongitudeE6());
            }
        }
        this.mapController.zoomToRoute(geoPoint, geoPoint2, 40);
        this.loadingDialog.dismiss();
    }

    final void drawSpeedPath(List list) {
        // Levels come from rank in speed order. With 23 samples the band size is 4, so counts 1 to
        // 3 give level 0, counts 4 to 7 give level 1, and counts 20 to 23 give level 5, because
        // count/4 reaches 5 at 20 and is capped there.
        int max = Math.max(this.speedPaths.size() / this.levelCount, 1);
        RoutePoints createRoutePoints = MapFactory.createRoutePoints();
        Iterator it = this.speedPaths.iterator();
        ExtendedGeoPoint extendedGeoPoint = null;
        int previousLevel = 0;
        int count = 0;
        // Consecutive samples of the same speed level are joined into one polyline
        while (it.hasNext()) {
            SpeedSample speedSample = (SpeedSample) it.next();
            count++;
            int min = Math.min(count / max, this.levelCount);
            if (extendedGeoPoint == null) {
                createRoutePoints.addPoint(speedSample.getStart());
                createRoutePoints.addPoint(speedSample.getEnd());
            } else if (speedSample.getStart() == extendedGeoPoint && previousLevel == min) {
                createRoutePoints.addPoint(speedSample.getEnd());
            } else {
                // A break in level or in continuity draws the finished line in its level's colour
                // and starts a new line from this sample.
                this.mapController.addPolyline(createRoutePoints, SpeedColors.colorFor(previousLevel, this.levelCount));
                createRoutePoints.clear();
                createRoutePoints.addPoint(speedSample.getStart());
                createRoutePoints.addPoint(speedSample.getEnd());
            }
            previousLevel = min;
            extendedGeoPoint = speedSample.getEnd();
        }
        // The last open line would otherwise never be drawn.
        if (!createRoutePoints.isEmpty()) {
            this.mapController.addPolyline(createRoutePoints, SpeedColors.colorFor(previousLevel, this.levelCount));
        }
        drawEndpoints(list);
    }

    final void drawEndpoints(List list) {
        // The list elements must be GeoPoint instances for these casts. The first point gets the
        // start icon and the last gets the finish flag, and both are the same point for a
        // one-point track.
        this.mapController.addMarker((GeoPoint) list.get(0), R.drawable.start_blue);
        this.mapController.addMarker((GeoPoint) list.get(list.size() - 1), R.drawable.finish_flag);
    }

    final void drawLevelLabels() {
        this.levelOverlay.addLabels(this.levelCount);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.stat_activity);
        this.levelCount = 5;
        // When no controller is returned, nothing is loaded and no dialog is shown.
        this.mapController = MapFactory.getMapController(getSupportFragmentManager().findFragmentById(R.id.statMapView));
        if (this.mapController != null) {
            this.mapController.initialize(this);
            // The launching Intent must carry extras, and the 'Path' parcelable in them selects
            // the track.
            Path path = (Path) getIntent().getExtras().getParcelable("Path");
            if (path != null) {
                View inflate = LayoutInflater.from(this).inflate(R.layout.load_data_waiting_dialog, null);
                this.loadingDialog = new AlertDialog.Builder(this).setView(inflate).setCancelable(false).show();
                // The dialog is later dismissed by ResultUpdateTask or by zoomToBounds.
                new Thread(new DataLoadTask(this, path)).start();
                return;
            }
            // Without a path, speedPaths becomes an empty set and nothing is loaded.
            this.speedPaths = new TreeSet();
        }
    }
}
