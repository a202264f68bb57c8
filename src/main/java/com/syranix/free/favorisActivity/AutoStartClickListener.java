/*
 * Positive-button handler of the new-path dialog in FavorisActivity: it closes the dialog and
 * opens AutoStartActivity for the path stored in the private "PathStarted" preferences.
 */
package com.syranix.free.favorisActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.syranix.free.autoStart.activity.AutoStartActivity;

class AutoStartClickListener implements DialogInterface.OnClickListener {
    final FavorisActivity activity;

    AutoStartClickListener(FavorisActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent myIntent = new Intent(activity, AutoStartActivity.class);
        SharedPreferences prefs = activity.getSharedPreferences("PathStarted", Context.MODE_PRIVATE);
        // Each value falls back to 0 when the preference was never written, so AutoStartActivity
        // always receives all three extras.
        myIntent.putExtra("PathMgrId", prefs.getLong("PathMgrId", 0));
        myIntent.putExtra("PathId", prefs.getLong("PathId", 0));
        myIntent.putExtra("Vehicle", prefs.getInt("Vehicle", 0));
        activity.startActivity(myIntent);
    }
}
