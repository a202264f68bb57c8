/*
 * Handles the pick in the vehicle dialog by opening the auto-start screen for the given path and
 * direction, then closing the current screen. Row 0 is the car row built by VehicleSelector; every
 * other index is treated as pedestrian. The choice travels as the enum ordinal in the Vehicle
 * extra.
 */
package com.syranix.free.autoStart.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.syranix.free.database.Path;
import com.syranix.free.database.TransportMode;

class VehicleSelectedListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final Path path;
    private final boolean reverse;

    VehicleSelectedListener(Activity activity, Path path, boolean reverse) {
        this.activity = activity;
        this.path = path;
        this.reverse = reverse;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(activity, AutoStartActivity.class);
        intent.putExtra("Path", path);
        intent.putExtra("Reverse", reverse);
        if (which == 0) {
            intent.putExtra("Vehicle", TransportMode.Car.ordinal());
        } else {
            intent.putExtra("Vehicle", TransportMode.Pedestrian.ordinal());
        }
        activity.startActivity(intent);
        // Finishing after starting the new screen removes this screen from the back stack, so Back
        // from the auto-start screen does not return here.
        activity.finish();
    }
}
