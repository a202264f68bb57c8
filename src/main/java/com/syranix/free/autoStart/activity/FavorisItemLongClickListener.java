/*
 * On a long press over a saved route, opens a small action menu anchored at the pressed row,
 * offering remove, view statistics or rename. RouteActionClickListener handles the choice by
 * index, so the item order built here must match its branches.
 */
package com.syranix.free.autoStart.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.syranix.free.R;
import com.syranix.free.favorisActivity.FavorisAdapter2;

class FavorisItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final FavorisAdapter2 favorites;
    private final Activity activity;

    FavorisItemLongClickListener(FavorisAdapter2 favorites, Activity activity) {
        this.favorites = favorites;
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(final AdapterView parent, final View view, final int position, long id) {
        boolean success = true;
        // Rows at or past favorites.size() get no menu, and the long press is reported as
        // unhandled.
        if (position < favorites.size()) {
            final CharSequence[] items = new CharSequence[3];
            items[0] = activity.getResources().getString(R.string.favoris_activity_remove_action);
            items[1] = activity.getResources().getString(R.string.favoris_activity_visualize_action);
            items[2] = activity.getResources().getString(R.string.rename_route);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // 设置列表
            builder.setItems(items, new RouteActionClickListener(this,favorites, activity, position));
            AlertDialog alert = builder.create();
            // Requested before show, because window features cannot change once the dialog's
            // content is set.
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams wl = alert.getWindow().getAttributes();
            // With TOP|LEFT gravity, x and y are offsets from the top-left corner, so the menu
            // opens at the pressed row's screen position. A row drawn at (0, 640) puts the menu's
            // corner there.
            wl.gravity = Gravity.TOP | Gravity.LEFT;
            // location in pixels
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            wl.x = location[0];
            wl.y = location[1];
            alert.show();
        } else {
            success = false;
        }
        return success;
    }
}
