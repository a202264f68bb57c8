/*
 * Draws one legend row for a speed level: a filled colour square, then a text made of a prefix and
 * the speed formatted by DisplayUtils.formatDistance. Each label is added as its own content view,
 * so its row is placed by drawing offsets: 25 pixels per level plus a 33-pixel margin.
 */
package com.syranix.free.statMapActivity;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.syranix.free.bitmap.DisplayUtils;

public class SpeedLevelLabel extends View {
    Paint fillPaint = new Paint();
    int level;
    Paint textPaint = new Paint();
    String text;
    int color;
    private static int rowHeight = 25;

    public SpeedLevelLabel(Activity activity, int i, double d, int i2, String str) {
        super(activity.getApplicationContext());
        this.color = i;
        this.level = i2;
        // The per-second speed from SpeedPathCalculator is multiplied by 3600 to give a per-hour
        // amount before formatting, e.g. 2.5 becomes 9000.
        this.text = new StringBuilder(String.valueOf(str)).append(DisplayUtils.formatDistance(activity, (float) (3600.0d * d)).toString()).toString();
    }

    @Override
    public void onDraw(Canvas canvas) {
        this.fillPaint.setColor(this.color);
        this.fillPaint.setStrokeWidth(3.0f);
        // For level 2 the square spans x 33 to 77 and y 83 to 108. The text is drawn at x 80 with
        // its baseline at 50 + 75/4 (integer 18) + 33 = 101.
        canvas.drawRect(33.0f, (float) (rowHeight * this.level + 33), 77.0f, (float) ((rowHeight * this.level) + rowHeight + 33), this.fillPaint);
        this.textPaint.setColor(this.color);
        canvas.drawText(this.text, 80.0f, (float) (((rowHeight * this.level) + ((rowHeight * 3) / 4)) + 33), this.textPaint);
    }
}
