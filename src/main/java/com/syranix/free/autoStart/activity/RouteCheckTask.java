/*
 * Runs client.unregisterRide() on a background thread. Back on the UI thread it drops the
 * schedule's launch state from the host adapter's pendingIds, refreshes the activity's list only
 * when the call returned false, and reports SUCCESS or FAIL to the ResultListener.
 */
package com.syranix.free.autoStart.activity;

import android.os.AsyncTask;

import com.syranix.free.classic.RidePlanClient;

class RouteCheckTask extends AsyncTask<Void, Void, Boolean>
{
    private final RidePlanClient client;
    private final AutoStartSchedule schedule;
    private final ResultListener resultListener;
    final UnregisterConfirmListener listener;

    RouteCheckTask(UnregisterConfirmListener host,
                   RidePlanClient client,
                   AutoStartSchedule schedule,
                   ResultListener resultListener)
    {
        this.listener = host;
        this.client = client;
        this.schedule = schedule;
        this.resultListener = resultListener;
    }

    protected Boolean doInBackground(Void... params)
    {
        return client.unregisterRide();
    }

    protected void onPostExecute(Boolean result)
    {
        // The removal runs for both outcomes and before the listener is told, so the listener
        // already sees pendingIds without this entry.
        listener.adapter.pendingIds.remove(schedule.getLaunchState());

        if (!result)
            listener.adapter.activity.adapter.notifyDataSetChanged();

        if (result)
            resultListener.onResult(TaskResult.SUCCESS);
        else
            resultListener.onResult(TaskResult.FAIL);
    }
}
