/*
 * Stores the distance unit picked in the unit dialog, then closes the dialog.
 */
package com.syranix.free.topActivity;

import android.content.DialogInterface;

class UnitChoiceListener implements DialogInterface.OnClickListener {
    final UnitSymbolClickListener listener;

    UnitChoiceListener(UnitSymbolClickListener unitSymbolClickListener) {
        this.listener = unitSymbolClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Row 0 matches the kilometre entry that UnitSymbolClickListener builds first, and any
        // other row means miles.
        this.listener.activity.setDistanceUnit(i == 0 ? "KM" : "MI");
        dialogInterface.dismiss();
    }
}
