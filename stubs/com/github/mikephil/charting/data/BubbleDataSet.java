// Stand-in for MPAndroidChart 2.1.x BubbleDataSet: a data set of bubble entries.
package com.github.mikephil.charting.data;

import java.util.List;

public class BubbleDataSet extends DataSet<BubbleEntry> {

    public BubbleDataSet(List<BubbleEntry> yVals, String label) {
        super(yVals, label);
    }

    /** The largest bubble size in the set; bubble diameters are scaled against it. */
    public float getMaxSize() {
        float max = 0f;
        for (BubbleEntry e : mYVals)
            max = Math.max(max, e.getSize());
        return max;
    }
}
