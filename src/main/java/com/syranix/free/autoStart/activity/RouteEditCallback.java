/*
 * Finishes a rename: it closes the PathDao opened by ItemOptionsDialogListener, copies the new
 * departure and destination into the activity's path list, and redraws the list.
 */
package com.syranix.free.autoStart.activity;

import com.syranix.free.database.PathDao;
import com.syranix.free.util.ResultCallback;

class RouteEditCallback implements ResultCallback {
    private final PathDao database;
    final ItemOptionsDialogListener dialogListener;

    RouteEditCallback(final ItemOptionsDialogListener dialogListener,final PathDao pathDao) {
        this.dialogListener = dialogListener;
        this.database=pathDao;
    }


    @Override
    public  void onResult(final long id,final String departure,final String destination){
        // This close matches the openDatabase done before the rename dialog was shown.
        database.close();
        // Names are matched by path id, so every list entry for that path shows the new names
        // after the redraw.
        dialogListener.activity.adapter.updateRouteNames(id, departure, destination);
        dialogListener.activity.adapter.notifyDataSetChanged();

    }
}
