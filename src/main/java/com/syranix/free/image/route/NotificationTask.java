package com.syranix.free.image.route;

import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;

import com.syranix.free.TopActivity;

/**
 * Async task bringing the application to front once done.
 */
class NotificationTask extends AsyncTask<Void, Void, Void> {

    /**
     * Parent task
     */
    final PathRunnerTask task;

    /**
     * Default constructor.
     * @param _task parent task
     */
    NotificationTask(PathRunnerTask _task) {
        super();
        // save the parent
        task = _task;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // There is no background work. The task exists so that onPostExecute runs on the main
        // thread.
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // in order to move the application to front
        Intent notificationIntent = new Intent();
        notificationIntent.putExtra("Notification", true);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context. SINGLE_TOP reuses an instance already on top.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.setComponent(new ComponentName(task.runner.context, TopActivity.class));
        // The launch goes through the application object, so no activity reference is needed.
        task.runner.application.startActivity(notificationIntent);
    }
}
