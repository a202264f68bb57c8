/*
 * Acts on the choice from a route's options dialog by index. 0 deletes after confirmUnregister, 1
 * renames the path through a rename dialog, 2 opens AutoStartActivity to edit the schedule, and 3
 * opens DynamicParamActivity with the schedule's thresholds and vehicle, using request code 1001.
 * The dialog is dismissed for every index, including any other value. The activity field is read
 * by the callbacks created here, UnregisterResultListener and RouteEditCallback.
 */
package com.syranix.free.autoStart.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.database.PathDao;
import com.syranix.free.database.PathGroup;
import com.syranix.free.dynamicParameters.DynamicParamActivity;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;
import com.syranix.free.util.ReverseGeocodeTask;

class ItemOptionsDialogListener implements DialogInterface.OnClickListener  {
    private final AutoStartSchedule path;
    private final View view;
    private final int position;
    final AutoStartMgrActivity activity;

    ItemOptionsDialogListener(final AutoStartMgrActivity activity,
                              final AutoStartSchedule path, final View view, final int position) {
        this.activity = activity;
        this.path = path;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        //DELETE
        if (which == 0) {
            // The schedule is only deleted later, in UnregisterResultListener, once the unregister
            // reports SUCCESS.
            activity.adapter.confirmUnregister(path, view, new UnregisterResultListener(this,path));

            //RENAME
        } else if (which == 1) {

            // The path is looked up by getStartMillis; if no PathGroup matches, choosing rename
            // does nothing.
            long l=path.getStartMillis();
            final PathGroup pathGroup=activity.findPathById(l);

            if(pathGroup!=null) {
                // The DAO opened here stays open until RouteEditCallback closes it when the rename
                // finishes.
                PathDao pathDao = new PathDao(activity);
                pathDao.openDatabase();

                ReverseGeocodeTask.showRenameDialog(activity,
                        pathDao,
                        path.getStartMillis(),
                        pathGroup.getDeparture().toString(),
                        pathGroup.getDestination().toString(),
                        new RouteEditCallback(this,pathDao));
            }
            //EDIT
        } else if (which == 2) {
            Intent intent = new Intent(activity,
                    AutoStartActivity.class);
            // position indexes activity.autoStartList, so it must still point to the same schedule
            // when the dialog is answered.
            intent.putExtra(
                    "AutostartId",
                    activity.autoStartList.get(position).ride
                            .getLaunchState());
            activity.startActivity(intent);
        }else if (which == 3){
            final int index = position;
            AutoStartSchedule selectedPath = activity.autoStartList
                    .get(index).ride;
            Intent intent = new Intent(activity,
                    DynamicParamActivity.class);
            HitchhikerConfiguration ridePreferences = selectedPath.getHitchhikerConfiguration();
            // The long distance gain is narrowed with intValue, which keeps its low 32 bits. The
            // years value below is passed as a Double.
            intent.putExtra("RiderDetourThreshold", Long.valueOf(ridePreferences.getMinimumDistanceGain()).intValue());
            DriverProfil profil = selectedPath.getDriverProfil();
            intent.putExtra("DriverDetourThreshold", Double.valueOf(profil.getYears()));
            intent.putExtra("DriverTaxiMode", profil.isAvailable());
            intent.putExtra("Vehicle", selectedPath.getTypeIndex());


            intent.putExtra("Index", index);
            activity.startActivityForResult(intent,1001);
       }
        dialog.dismiss();
    }
}
