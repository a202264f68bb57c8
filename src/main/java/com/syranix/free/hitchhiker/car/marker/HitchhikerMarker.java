/*
 * Pairs a hitchhiker with its map pin: the constructor builds a pin drawable of size 75 from the
 * hitchhiker's icon and adds it at the hitchhiker's current position, and removeMarker takes it
 * off the map.
 */
package com.syranix.free.hitchhiker.car.marker;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.syranix.free.bitmap.DisplayUtils;
import com.syranix.free.hitchhiker.car.Hitchhiker;
import com.syranix.free.map.MapController;
import com.syranix.free.map.Marker;

public class HitchhikerMarker {
    private final Hitchhiker hitchhiker;
    private final Marker marker;

    public HitchhikerMarker(Hitchhiker hitchhiker, Resources resources, MapController mapController) {
        this.hitchhiker = hitchhiker;
        Drawable marker = DisplayUtils.createPinMarker(hitchhiker.getIcon(), 75, resources);
        this.marker = mapController.addMarker(hitchhiker.getPosition(), marker);
    }

    public Hitchhiker getHitchhiker() {
        return hitchhiker;
    }

    public void removeMarker() {
        marker.remove();
    }

    public Marker getMarker() {
        return marker;
    }
}
