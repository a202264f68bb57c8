/*
 * Handles the choice in the remove popup by deleting the favourite at the captured list position
 * from LocationStore and from the adapter, then redrawing the list.
 */
package com.syranix.free.favorisActivity;

import android.content.DialogInterface;

import com.syranix.free.database.PointName;
import com.syranix.free.locationdb.LocationStore;

class RemoveDialogClickListener implements DialogInterface.OnClickListener {
    final FavorisItemLongClickListener listener;
    private final int position;

    RemoveDialogClickListener(FavorisItemLongClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 is the popup's only entry, the remove action.
        if (which == 0) {
            PointName pn = listener.activity.adapter.getPointName(position);
            // getPointName gives null past the end of the list; then nothing is removed but the
            // dialog still closes.
            if (pn != null) {
                LocationStore.removePoint(listener.activity.getApplicationContext(), pn);
                listener.activity.adapter.removeFavorite(position);
                listener.activity.adapter.notifyDataSetChanged();
            }
        }
        dialog.dismiss();
    }
}
