/*
 * Runs when the user confirms unregistering a schedule that has an active ride. It marks the
 * schedule's id as pending so its row shows the waiting layout, redraws the list, then starts a
 * RouteCheckTask that will pass the result to the callback.
 */
package com.syranix.free.autoStart.activity;

import android.content.DialogInterface;

import com.syranix.free.classic.RidePlanClient;

class UnregisterConfirmListener implements DialogInterface.OnClickListener {
    final AutoStartAdapter adapter;
    private final AutoStartSchedule path;
    private final RidePlanClient checker;
    private final ResultListener callback;

    UnregisterConfirmListener(final AutoStartAdapter adapter,
                              final AutoStartSchedule path, final RidePlanClient checker,
                              final ResultListener callback) {
        this.adapter = adapter;
        this.path = path;
        this.checker = checker;
        this.callback = callback;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The id must be added before the redraw below, so that getView sees it.
        adapter.pendingIds.add(path.getLaunchState());

        // Redraws now, so the waiting layout appears before the task runs.
        adapter.activity.adapter.notifyDataSetChanged();

        new RouteCheckTask(this,checker,path,callback).execute();
        dialog.dismiss();
    }
}
