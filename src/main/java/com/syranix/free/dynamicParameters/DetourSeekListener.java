/*
 * Forwards each detour slider move to the activity, which converts progress into the driver detour
 * threshold and then republishes the result.
 */
package com.syranix.free.dynamicParameters;

import android.widget.SeekBar;

class DetourSeekListener implements SeekBar.OnSeekBarChangeListener {
    final DynamicParamActivity activity;

    DetourSeekListener(DynamicParamActivity dynamicParamActivity) {
        this.activity = dynamicParamActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Registered before setProgress in setupDetourSeekBar, so the initial position can already
        // land here.
        activity.updateDetourLabel(progress);
        activity.returnResult();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
