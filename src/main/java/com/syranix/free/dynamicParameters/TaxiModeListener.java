/*
 * Mirrors the taxi switch into the activity and republishes the result after each toggle.
 */
package com.syranix.free.dynamicParameters;

import android.widget.CompoundButton;

class TaxiModeListener implements CompoundButton.OnCheckedChangeListener {
    final DynamicParamActivity activity;

    TaxiModeListener(DynamicParamActivity dynamicParamActivity) {
        this.activity = dynamicParamActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton switchView, boolean isChecked) {
        // Negation keeps the field consistent with setupTaxiSwitch, which sets the switch to
        // !driverTaxiMode.
        activity.driverTaxiMode = !isChecked;
        activity.returnResult();
    }
}
