/*
 * Builds the speed legend from the samples sorted by speed. The list is cut into equal-count
 * bands, and the speed at each band boundary becomes a label laid over the activity content. The
 * banding matches drawSpeedPath, since both divide the sample count by the level count.
 */
package com.syranix.free.statMapActivity;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.TreeSet;

public class SpeedLevelOverlay {
    private Activity activity;
    private ArrayList speedSamples;

    public SpeedLevelOverlay(Activity activity2, TreeSet treeSet) {
        this.speedSamples = new ArrayList(treeSet);
        this.activity = activity2;
    }

    private void addLabel(int i, int i2, double d, String str) {
        this.activity.addContentView(new SpeedLevelLabel(this.activity, SpeedColors.colorFor(i, i2), d, i, str), new ViewGroup.LayoutParams(-2, -2));
    }

    /**
     * With 23 samples and 5 levels the band size is 4: levels 0 to 4 show samples 4, 4, 8, 12 and
     * 16, and level 5 shows sample 16 again with '>'. With 3 samples the band size is 1, levels 0
     * to 2 show samples 1, 1 and 2, and the '>' label is skipped.
     */
    public void addLabels(int i) {
        int max = Math.max(this.speedSamples.size() / i, 1);
        int min = Math.min(this.speedSamples.size(), i);
        addLabel(0, i, ((SpeedSample) this.speedSamples.get(Math.min(max, this.speedSamples.size() - 1))).getSpeed(), "<");
        for (int i2 = 1; i2 < min; i2++) {
            addLabel(i2, i, ((SpeedSample) this.speedSamples.get(i2 * max)).getSpeed(), "");
        }
        if (i <= this.speedSamples.size()) {
            addLabel(i, i, ((SpeedSample) this.speedSamples.get((i - 1) * max)).getSpeed(), ">");
        }
    }
}
