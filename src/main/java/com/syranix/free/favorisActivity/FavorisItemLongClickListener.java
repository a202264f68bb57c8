/*
 * Shows a one-item remove popup beside a long-pressed favourite row and hands the row's position
 * to RemoveDialogClickListener, which performs the deletion.
 */
package com.syranix.free.favorisActivity;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.syranix.free.R;

class FavorisItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FavorisActivity activity;

    FavorisItemLongClickListener(FavorisActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // We don't support delete in search mode
        if(position < activity.adapter.searchResults.size()) {
            // Returning false leaves the long press unconsumed, so search rows get no popup.
            return false;
        }
        CharSequence[] removeCharSequence = new CharSequence[1];
        removeCharSequence[0] = activity.getResources().getString(R.string.favoris_activity_remove_action);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(removeCharSequence, new RemoveDialogClickListener(this, position));
        AlertDialog dialog = builder.create();
        // The title feature has to be requested before the dialog is shown, hence create followed
        // by show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

        // With top-left gravity, x and y count from the screen's top-left corner, the same origin
        // getLocationOnScreen uses, so the popup opens at the row.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        wmlp.x = location[0];   //x position
        wmlp.y = location[1];   //y position
        dialog.show();
        return true;
    }
}
