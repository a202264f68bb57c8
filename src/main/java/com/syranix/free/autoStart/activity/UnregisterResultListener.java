/*
 * Finishes a delete chosen from the route options menu once confirmUnregister reports back. On
 * SUCCESS it logs, deletes the schedule row and its stored rides, stops the proximity service if
 * the schedule is due, cancels alarms, removes the schedule from the activity's list and redraws.
 * On FAIL it shows a toast.
 */
package com.syranix.free.autoStart.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.syranix.free.R;
import com.syranix.free.analytics.LoggerProvider;
import com.syranix.free.autoStart.pathLauncher.customProximityMgr2.ProximityLocationService;
import com.syranix.free.classic.ridestorage.RideStorage;

import java.util.Iterator;

class UnregisterResultListener implements ResultListener {
    private final AutoStartSchedule path;
    final ItemOptionsDialogListener dialogListener;

    UnregisterResultListener(final ItemOptionsDialogListener dialogListener,
                             final AutoStartSchedule path) {
        this.dialogListener = dialogListener;
        this.path = path;
    }

    @Override
    public void onResult(final TaskResult result) {
        if (result.equals(TaskResult.SUCCESS)) {
            LoggerProvider.getInstance().logUnpostRide(dialogListener.activity);
            // Uses the activity's manager, which must already be open, with the launch-state id as
            // key.
            dialogListener.activity.autoStartManager.deleteById(path.getLaunchState());
            // RideStorage is opened and closed around this single delete.
            RideStorage rideStorage = new RideStorage(dialogListener.activity);
            rideStorage.open();
            rideStorage.deleteByAutoStartId(path.getLaunchState());
            rideStorage.close();
            // The service is stopped only while the schedule is due now; alarms are cancelled in
            // every case.
            if (path.isDueNow()) {
                Intent intent = new Intent(dialogListener.activity, ProximityLocationService.class);
                dialogListener.activity.stopService(intent);

            }
            path.cancelAll(dialogListener.activity);
            // Holds the list's monitor while iterating; this only excludes other code that
            // synchronizes on the same list object.
            synchronized (dialogListener.activity.autoStartList) {
                for (Iterator<CoTravelerStatus> iterator = dialogListener.activity.autoStartList.iterator(); iterator
                        .hasNext(); ) {
                    CoTravelerStatus status = iterator
                            .next();
                    // Matched by launch state rather than position, so the right entry is removed
                    // even if rows moved after the menu opened. break stops at the first match.
                    if (status.ride.getLaunchState() == path
                            .getLaunchState()) {
                        iterator.remove();
                        break;
                    }
                }

            }

            // An empty list also makes getCount return 0, so the info row disappears along with
            // the schedule rows.
            if (dialogListener.activity.autoStartList.isEmpty()) {
                dialogListener.activity.findViewById(R.id.auto_start_mgr_no_auto_path_save_explanation).setVisibility(View.VISIBLE);
            }

            dialogListener.activity.adapter.notifyDataSetChanged();
        } else if (result.equals(TaskResult.FAIL)) {

            // Only FAIL shows a message; any other non-success result, such as an abort, leaves
            // everything unchanged.
            Toast.makeText(
                    dialogListener.activity
                            .getApplicationContext(),
                    R.string.unregister_ride_posted_fail,
                    Toast.LENGTH_LONG).show();
        }
    }
}
