/*
 * Passes long presses on list rows to the activity's route menu, and returns its result, which
 * tells the list whether the press was handled.
 */
package com.syranix.free.autoStart.activity;

import android.view.View;
import android.widget.AdapterView;

class AutoStartItemLongClickListener implements
        AdapterView.OnItemLongClickListener {
    final AutoStartMgrActivity activity;

    AutoStartItemLongClickListener(final AutoStartMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent,
                                   final View view, final int position, final long id) {

        return activity.showRouteMenu(position, view);
    }
}
