/*
 * Holds a fixed palette of six semi-transparent colours (alpha 180), running from orange through
 * reds and browns to black. The map path and the legend both use it, indexed by speed level.
 */
package com.syranix.free.statMapActivity;

import android.graphics.Color;

import java.util.ArrayList;

public class SpeedColors {
    private static final ArrayList colors = new ArrayList();

    static {
        colors.add(Integer.valueOf(Color.argb(180, 255, 153, 0)));
        colors.add(Integer.valueOf(Color.argb(180, 255, 102, 102)));
        colors.add(Integer.valueOf(Color.argb(180, 255, 0, 0)));
        colors.add(Integer.valueOf(Color.argb(180, 102, 51, 0)));
        colors.add(Integer.valueOf(Color.argb(180, 102, 0, 0)));
        colors.add(Integer.valueOf(Color.argb(180, 0, 0, 0)));
    }

    /**
     * Only the first argument picks the colour, and valid levels are 0 to 5.
     */
    public static int colorFor(int i, int i2) {
        return ((Integer) colors.get(i)).intValue();
    }
}
