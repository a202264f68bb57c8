/*
 * Posts the schedule's ride to the server in the background, building the client with the
 * schedule's current launch state. The schedule is saved locally only if the post succeeds. On
 * failure the waiting view is hidden, the action view shown again and a toast is displayed,
 * leaving the schedule unsaved.
 */
package com.syranix.free.autoStart.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.syranix.free.R;
import com.syranix.free.classic.RidePlanClient;

class PostRideTask extends AsyncTask {
    final LaunchClickListener parent;
    private final View waitingView;
    private final View contentView;

    PostRideTask(LaunchClickListener parent, View waitingView, View contentView) {
        this.parent = parent;
        this.waitingView = waitingView;
        this.contentView = contentView;
    }


    protected Boolean requestPostRide(Void... params) {
        return new RidePlanClient(parent.activity,parent.activity.autoStart.getLaunchState()).updateSimplePost(parent.activity.autoStart);
    }

    protected void onPostRideResult(Boolean result) {
        if(result){
            parent.activity.saveAutoStart();
        } else {
            waitingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            Toast.makeText(parent.activity.getApplicationContext(), R.string.post_ride_fail, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return requestPostRide((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onPostRideResult((Boolean) result);
    }
}
