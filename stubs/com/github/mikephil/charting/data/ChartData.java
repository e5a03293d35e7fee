// Stand-in for MPAndroidChart 2.1.x ChartData: the x labels and the data sets of a chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

    protected List<String> mXVals;
    protected List<T> mDataSets;

    /**
     * Unlike the library, which throws IllegalArgumentException when a set has more entries than
     * there are x labels, this stub does no such check.
     */
    public ChartData(List<String> xVals, List<T> dataSets) {
        mXVals = xVals != null ? xVals : new ArrayList<String>();
        mDataSets = dataSets != null ? dataSets : new ArrayList<T>();
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        if (index < 0 || index >= mDataSets.size())
            return null;
        return mDataSets.get(index);
    }

    /** The number of entries over all data sets. */
    public int getYValCount() {
        int count = 0;
        for (T set : mDataSets)
            count += set.getEntryCount();
        return count;
    }

    /** The smallest value of the sets on this axis, or NaN when they hold no entry. */
    public float getYMin(AxisDependency axis) {
        // When no set on this axis has entries this gives NaN, while the library takes the other
        // axis's range instead.
        float min = Float.NaN;
        for (T set : mDataSets) {
            if (set.getAxisDependency() == axis && set.getEntryCount() > 0)
                min = Float.isNaN(min) ? set.getYMin() : Math.min(min, set.getYMin());
        }
        return min;
    }

    /** The largest value of the sets on this axis, or NaN when they hold no entry. */
    public float getYMax(AxisDependency axis) {
        float max = Float.NaN;
        for (T set : mDataSets) {
            if (set.getAxisDependency() == axis && set.getEntryCount() > 0)
                max = Float.isNaN(max) ? set.getYMax() : Math.max(max, set.getYMax());
        }
        return max;
    }

    /** The entry the highlight points at, or null. */
    public Entry getEntryForHighlight(Highlight highlight) {
        T set = getDataSetByIndex(highlight.getDataSetIndex());
        if (set == null)
            return null;
        return set.getEntryForXIndex(highlight.getXIndex());
    }
}
