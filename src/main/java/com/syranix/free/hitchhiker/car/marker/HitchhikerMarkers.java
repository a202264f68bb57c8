/*
 * Tracks up to three map markers for a chosen hitchhiker: the hitchhiker's pin, the pickup target
 * and the driver dropoff. Each is created on first use and then either moved or, when recreate is
 * set, removed and added again. clear removes every one and resets it to null, so the next update
 * creates fresh markers.
 */
package com.syranix.free.hitchhiker.car.marker;

import android.content.res.Resources;

import com.syranix.free.R;
import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.hitchhiker.car.Hitchhiker;
import com.syranix.free.map.MapController;
import com.syranix.free.map.Marker;
import com.syranix.free.util.GeoPoint;

public class HitchhikerMarkers {
    private Marker dropoffMarker = null;
    private Marker pickupMarker = null;
    private HitchhikerMarker hitchhikerMarker = null;

    private Resources resources;

    public HitchhikerMarkers(Resources resources) {
        this.resources = resources;
    }

    /**
     * Returns the marker to store back into the caller's field, since a recreated marker is a new
     * object; only newly added markers get the centred anchor, while moved ones keep theirs.
     */
    private Marker updateMarker(MapController mapController, Marker marker, GeoPoint point, int icon, boolean recreate) {
        if(marker != null) {
            if(recreate) {
                marker.remove();
                marker = mapController.addMarker(point, icon);
                marker.setAnchor(0.5F, 0.5F);
            } else {
                marker.setPosition(point);
            }
        } else {
            marker = mapController.addMarker(point, icon);
            marker.setAnchor(0.5F, 0.5F);
        }

        return marker;
    }

    public synchronized void clear() {
        if (dropoffMarker != null) {
            dropoffMarker.remove();
            dropoffMarker = null;
        }
        if (pickupMarker != null) {
            pickupMarker.remove();
            pickupMarker = null;
        }
        if (hitchhikerMarker != null) {
            hitchhikerMarker.removeMarker();
            hitchhikerMarker = null;
        }
    }

    public void showDropoffMarker(Hitchhiker hitchhiker, MapController mapController) {
        // Always recreates, so the dropoff marker is replaced rather than moved.
        this.dropoffMarker = updateMarker(mapController, this.dropoffMarker, hitchhiker.getDriverPosition(),
                R.drawable.dropoff_passenger_marker, true);
    }

    public synchronized void updateMarkers(Hitchhiker hitchhiker, MapController mapController, boolean recreate) {
        if (hitchhikerMarker != null) {
            if(recreate) {
                hitchhikerMarker.getMarker().remove();
                hitchhikerMarker = new HitchhikerMarker(hitchhiker, resources, mapController);
            } else {
                hitchhikerMarker.getMarker().setPosition(hitchhiker.getPosition());
            }
        } else {
            hitchhikerMarker = new HitchhikerMarker(hitchhiker, resources, mapController);
        }
        // The pickup marker is shown only while the target point is more than 20 m from the
        // hitchhiker, for example 25 m; at 20 m or less, an existing one is removed and forgotten.
        if (DisplayUtils.distanceBetweenPoints(hitchhiker.getTargetPoint(), hitchhiker.getPosition()) > 20) {
            this.pickupMarker = updateMarker(mapController, this.pickupMarker, hitchhiker.getTargetPoint(),
                    R.drawable.pickup_pedestrian_marker, recreate);
        } else if (pickupMarker != null) {
            pickupMarker.remove();
            pickupMarker = null;
        }
        this.dropoffMarker = updateMarker(mapController, this.dropoffMarker, hitchhiker.getDriverPosition(),
                R.drawable.dropoff_passenger_marker, recreate);
    }
}
