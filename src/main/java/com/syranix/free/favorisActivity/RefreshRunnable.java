/*
 * Redraws the activity's list; FavorisActivity.onResume posts it through runOnUiThread so the
 * adapter is notified on the UI thread.
 */
package com.syranix.free.favorisActivity;

class RefreshRunnable implements Runnable {
    final FavorisActivity activity;

    RefreshRunnable(FavorisActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
    }
}
