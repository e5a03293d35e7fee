// Stand-in for MPAndroidChart 2.1.x DataSet: a labelled list of entries with colours and flags.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis.AxisDependency;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    protected List<T> mYVals;
    protected String mLabel;
    protected List<Integer> mColors = new ArrayList<Integer>();
    private boolean mDrawValues = true;
    private boolean mHighlightEnabled = true;
    private AxisDependency mAxisDependency = AxisDependency.LEFT;

    public DataSet(List<T> yVals, String label) {
        mYVals = yVals != null ? yVals : new ArrayList<T>();
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public List<T> getYVals() {
        return mYVals;
    }

    public int getEntryCount() {
        return mYVals.size();
    }

    /** The first entry at exactly this x index, or null. */
    public T getEntryForXIndex(int xIndex) {
        // The library binary-searches and falls back to the nearest entry; this stub scans every
        // entry and matches only an exact x index.
        for (T e : mYVals) {
            if (e.getXIndex() == xIndex)
                return e;
        }
        return null;
    }

    public float getYMin() {
        // An empty set gives Float.MAX_VALUE here, and getYMax gives -Float.MAX_VALUE, where the
        // library keeps its cached 0.
        float min = Float.MAX_VALUE;
        for (T e : mYVals)
            min = Math.min(min, e.getVal());
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : mYVals)
            max = Math.max(max, e.getVal());
        return max;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public void setColor(int color) {
        mColors = new ArrayList<Integer>();
        mColors.add(color);
    }

    public int getColor() {
        return mColors.get(0);
    }

    /** The colour for the entry at this position; the colours repeat when there are fewer. */
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    public void setAxisDependency(AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }
}
