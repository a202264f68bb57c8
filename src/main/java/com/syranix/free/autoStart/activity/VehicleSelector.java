/*
 * Shows a dialog with two transport choices, car first and pedestrian second, each with a picture
 * and a caption. VehicleSelectedListener relies on this order when it maps row 0 to car. When
 * canCancel is false, the dialog cannot be cancelled by touching outside or by Back.
 */
package com.syranix.free.autoStart.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.SimpleAdapter;

import com.syranix.free.R;
import com.syranix.free.database.Path;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VehicleSelector {

    public static void showVehicleDialog(final Activity context, final Path computedPath, final boolean reverse, boolean canCancel) {
        final List fileList = new ArrayList();
        Map map = new HashMap();
        map.put("picture", R.drawable.car_path);
        map.put("text", context.getString(R.string.driver_activity_user_name_default));
        fileList.add(map);
        map = new HashMap();
        map.put("picture", R.drawable.pedestrian_path);
        map.put("text", context.getString(R.string.car_ride_activity_defaultUserName));
        fileList.add(map);


        // The keys of each map match the from array, so "picture" fills the image view and "text"
        // fills the caption view in the row layout.
        SimpleAdapter adapter = new SimpleAdapter(context, fileList, R.layout.simple_select_vehicle,
                new String[]{"picture", "text"}, new int[]{R.id.simple_selection_vehicle_picture, R.id.simple_selection_vehicle_text});

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.select_vehicle_info))
                .setAdapter(adapter, new VehicleSelectedListener(context, computedPath, reverse));

        // Only the Back release is consumed, so it does not close the dialog; every other key
        // reaches it.
        if (!canCancel) {
            builder.setOnKeyListener(new DialogKeyListener(canCancel));
        }

        builder.setCancelable(canCancel);
        // Any failure while creating or showing the dialog is printed, and the dialog simply does
        // not appear.
        try {
            builder.create().show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
