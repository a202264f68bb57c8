/*
 * Computes a route between the two points chosen on the route-creation screen off the UI thread.
 * It then either shows the no-route layout or hands the path to the vehicle chooser, and clears
 * the activity's busy flag when done.
 */
package com.syranix.free.autoStart.activity;

import android.os.AsyncTask;
import android.view.View;

import com.syranix.free.database.Path;
import com.syranix.free.database.PathDao;

class ComputePathTask extends AsyncTask {
    final CreateNewRouteActivity activity;

    ComputePathTask(CreateNewRouteActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs in doInBackground. It returns null without touching the database when either point is
     * missing; otherwise it opens the DAO only for the createPath call.
     */
    protected Path computePath(Void... v) {
        Path computedPath = null;
        if (activity.startingPoint != null && activity.destinationPoint != null) {
            PathDao dao = new PathDao(activity);
            dao.openDatabase();
            computedPath = dao.createPath(activity, activity.startingPoint, activity.destinationPoint);
            dao.close();
        }
        return computedPath;
    }

    protected void onPathComputed(Path result) {
        // Runs on the UI thread after computePath. A null result reveals the no-route layout and
        // the build button; otherwise the vehicle dialog opens with reverse and canCancel both
        // false.
        activity.routeResultLayout.setVisibility(View.GONE);
        if (result == null) {
            activity.noRouteResultLayout.setVisibility(View.VISIBLE);
            activity.buildRouteButton.setVisibility(View.VISIBLE);
        } else {
            activity.noRouteResultLayout.setVisibility(View.GONE);
            VehicleSelector.showVehicleDialog(activity, result, false, false);
        }
        activity.isBusy = false;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return computePath((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onPathComputed((Path) result);
    }
}
