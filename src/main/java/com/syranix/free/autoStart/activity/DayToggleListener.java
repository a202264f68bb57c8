/*
 * Toggles one weekday of the schedule when its label is tapped and restyles the label to match.
 * The new state comes from the model, not the view. A day already in the schedule is removed and
 * drawn grey without underline; a missing day is registered and drawn blue with underline.
 */
package com.syranix.free.autoStart.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

class DayToggleListener implements View.OnClickListener {
    final AutoStartActivity activity;
    private final int dayIndex;
    private final TextView dayView;

    DayToggleListener(AutoStartActivity activity, int dayIndex, TextView dayView) {
        this.activity = activity;
        this.dayIndex = dayIndex;
        this.dayView = dayView;
    }

    @Override
    public void onClick(View view) {
        // dayIndex is the same key for containsDay, registerDayId and removeDay, so the three
        // calls always act on one day.
        boolean activated = !activity.autoStart.containsDay(this.dayIndex);
        if (activated) {
            activity.autoStart.registerDayId(dayIndex, activity);
            dayView.setTextColor(Color.parseColor("#14ABEA"));
            if ((dayView.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == 0) {
                dayView.setPaintFlags(dayView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
        } else {
            activity.autoStart.removeDay(dayIndex);
            dayView.setTextColor(Color.rgb(165, 165, 165));
            if ((dayView.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) > 0) {
                dayView.setPaintFlags(dayView.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
            }
        }
    }
}
