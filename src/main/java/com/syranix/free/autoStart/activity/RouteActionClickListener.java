/*
 * Carries out the action chosen in the saved-route menu for the row at position. Index 0 removes
 * the route and refreshes the list, 1 opens the statistics screen with that route's path, and any
 * other index opens the rename dialog. The dialog is dismissed in every case.
 */
package com.syranix.free.autoStart.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.syranix.free.favorisActivity.FavorisAdapter2;
import com.syranix.free.statMapActivity.StatActivity;

class RouteActionClickListener implements DialogInterface.OnClickListener {
    final FavorisItemLongClickListener parentListener;
    private final FavorisAdapter2 favorites;
    private final Activity activity;
    private final int position;

    RouteActionClickListener(FavorisItemLongClickListener parentListener, FavorisAdapter2 favorites, Activity activity, int position) {
        this.parentListener = parentListener;
        this.favorites = favorites;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            favorites.removeItem(activity, position);
            // Removal alone does not redraw the list; this call makes the list re-read the
            // adapter's shorter data.
            favorites.notifyDataSetChanged();
        } else if (which == 1) {
            Intent intent = new Intent(activity, StatActivity.class);
            intent.putExtra("Path", favorites.getEntry(position).getPath());
            activity.startActivity(intent);
        }else {
            favorites.showEditDialog(activity,position);
        }
        dialog.dismiss();
    }
}
