/*
 * Reacts to the activity-recognition switch by writing the new state into the activity, swapping
 * its yes/no labels and republishing the result, which also persists the settings when no caller
 * awaits it.
 */
package com.syranix.free.dynamicParameters;

import android.view.View;
import android.widget.CompoundButton;

class ActivityRecognitionListener implements CompoundButton.OnCheckedChangeListener {

    final DynamicParamActivity activity;
    private final View noTextView;
    private final View yesTextView;

    ActivityRecognitionListener(DynamicParamActivity dynamicParamActivity, View noTextView, View yesTextView) {
        this.activity = dynamicParamActivity;
        this.noTextView = noTextView;
        this.yesTextView = yesTextView;
    }

    @Override
    public void onCheckedChanged(CompoundButton switchView, boolean isChecked) {
        // Set before toggleRecognitionViews, which reads this field.
        activity.activityRecognition = isChecked;
        activity.toggleRecognitionViews(noTextView, yesTextView);
        activity.returnResult();
    }
}
