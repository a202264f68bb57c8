/*
 * Keeps one map pin per hitchhiker, and a click on a matching pin opens the hitchhiker ride screen
 * with that hitchhiker and the driver profile as extras. setHitchhikers replaces every pin, and
 * clicks are ignored until setActivity supplies an activity.
 */
package com.syranix.free.hitchhiker.car.marker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syranix.free.CarRideHitchhikerActivity;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.hitchhiker.car.Hitchhiker;
import com.syranix.free.map.MapController;
import com.syranix.free.map.Marker;
import com.syranix.free.map.MarkerClickListener;

import java.util.ArrayList;
import java.util.List;

public class HitchhikerClickHandler implements MarkerClickListener {
    private Context context;
    private Activity activity = null;
    /**
     * Holds only HitchhikerMarker objects; the raw type is cast back when iterating.
     */
    private List entries = new ArrayList();
    private DriverProfil driverProfile;

    public HitchhikerClickHandler(Context context, DriverProfil driverProfile) {
        this.context = context;
        this.driverProfile = driverProfile;
    }

    public void clear() {
        for (HitchhikerMarker entry : (List<HitchhikerMarker>) entries ) {
            entry.removeMarker();
        }
        entries.clear();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setHitchhikers(List<Hitchhiker> hitchhikers, MapController mapController) {
        // Old pins are removed from the map first, so repeated calls leave no stale pins.
        clear();
        for (Hitchhiker hitchhiker : hitchhikers) {
            entries.add(new HitchhikerMarker(hitchhiker, context.getResources(), mapController));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns false when no activity is set or no pin matches, leaving the click unhandled.
        if (activity != null) {
            for (HitchhikerMarker entry : (List<HitchhikerMarker>) entries ) {
                Marker hitchhikerMarker = entry.getMarker();
                if (hitchhikerMarker.isSameMarker(marker)) {
                    Intent intent = new Intent(context, CarRideHitchhikerActivity.class);
                    intent.putExtra("Hitchhiker", entry.getHitchhiker());
                    intent.putExtra("DriverProfil", driverProfile);
                    activity.startActivity(intent);
                    return true;
                }
            }
        }
        return false;
    }
}
