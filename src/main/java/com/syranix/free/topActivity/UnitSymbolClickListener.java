/*
 * Opens the distance unit chooser: two rows, kilometre then mile, each written as 'symbol - name'
 * from string resources. They appear in a dialog without a title, and the pick goes to
 * UnitChoiceListener.
 */
package com.syranix.free.topActivity;

import android.app.AlertDialog;
import android.view.View;

import com.syranix.free.R;

class UnitSymbolClickListener implements View.OnClickListener {
    final UnitDisplayActivity activity;

    UnitSymbolClickListener(UnitDisplayActivity unitDisplayActivity) {
        this.activity = unitDisplayActivity;
    }

    @Override
    public void onClick(View view) {
        String charSequence = new StringBuilder(String.valueOf(this.activity.getResources().getString(R.string.distance_display_kilometer_symbol))).append(" - ").append(this.activity.getResources().getString(R.string.distance_kilometer_name)).toString();
        // Row order matters because UnitChoiceListener treats index 0 as kilometres and every
        // other index as miles.
        String[] strArr = {charSequence, new StringBuilder(String.valueOf(this.activity.getResources().getString(R.string.distance_display_mile_symbol))).append(" - ").append(this.activity.getResources().getString(R.string.distance_mile_name)).toString()};
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.activity);
        alertBuilder.setItems(strArr, new UnitChoiceListener(this));
        AlertDialog create = alertBuilder.create();
        // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before the dialog is
        // shown.
        create.requestWindowFeature(1);
        create.show();
    }
}
