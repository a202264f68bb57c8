/*
 * Finishes the unit settings screen when validate is clicked. Choices are already saved when they
 * are made, so nothing is stored here.
 */
package com.syranix.free.topActivity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final UnitDisplayActivity activity;

    CloseClickListener(UnitDisplayActivity unitDisplayActivity) {
        this.activity = unitDisplayActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
