/*
 * Gathers map helpers: one gives a dialog builder a neutral button that dismisses the dialog, and
 * the other zooms a MapController so that a list of GeoPoints fits in view.
 */
package com.syranix.free.util;

import android.app.AlertDialog;
import android.content.res.Resources;

import com.syranix.free.R;
import com.syranix.free.map.MapController;

import java.util.List;

public class MapHelper {
	
	/** Met au bouton "Sortie" l'action de fermer la fenêtre. */
	public static void setNeutralExitButton(AlertDialog.Builder builder, Resources resources){
		builder.setNeutralButton(resources.getString(R.string.neutral_exit_message), new DismissClickListener());
	}

    /**
     * Builds a bounding box from the smallest and largest latitude and longitude, taken
     * separately, so the corners need not be real points: (10,50) and (30,20) give a min of
     * (10,20) and a max of (30,50). The list must be non-empty, because get(0) seeds both corners.
     * The max corner is passed to zoomToRoute first.
     */
    public static void fitBounds(List<GeoPoint> pointList, MapController mMapController) {
        GeoPoint minPoint = new GeoPoint(pointList.get(0).getLatitudeE6(), pointList.get(0).getLongitudeE6());
        GeoPoint maxPoint = new GeoPoint(pointList.get(0).getLatitudeE6(), pointList.get(0).getLongitudeE6());
        for (GeoPoint geoPoint : pointList) {
            if (minPoint.getLatitudeE6() > geoPoint.getLatitudeE6()) {
                minPoint = new GeoPoint(geoPoint.getLatitudeE6(), minPoint.getLongitudeE6());
            }
            if (minPoint.getLongitudeE6() > geoPoint.getLongitudeE6()){
                minPoint = new GeoPoint(minPoint.getLatitudeE6(), geoPoint.getLongitudeE6());
            }
            if (maxPoint.getLatitudeE6() < geoPoint.getLatitudeE6()) {
                maxPoint = new GeoPoint(geoPoint.getLatitudeE6(), maxPoint.getLongitudeE6());
            }
            if (maxPoint.getLongitudeE6() < geoPoint.getLongitudeE6()){
                maxPoint = new GeoPoint(maxPoint.getLatitudeE6(), geoPoint.getLongitudeE6());
            }
        }
        mMapController.zoomToRoute(maxPoint, minPoint, 40);
    }
}
