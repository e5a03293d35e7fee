// Stand-in for MPAndroidChart 2.1.x YAxis: the value range and label formatter of a y axis.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    /** Range shown, set by the chart from the data and the custom limits. */
    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;
    public float mAxisRange = 0f;

    private AxisDependency mAxisDependency;
    private float mCustomAxisMin = Float.NaN;
    private float mCustomAxisMax = Float.NaN;
    private boolean mStartAtZero = true;
    private YAxisValueFormatter mYAxisValueFormatter;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setAxisMinValue(float min) {
        mCustomAxisMin = min;
    }

    /** The custom minimum, or NaN when the data decides it. */
    public float getAxisMinValue() {
        return mCustomAxisMin;
    }

    public void setAxisMaxValue(float max) {
        mCustomAxisMax = max;
    }

    /** The custom maximum, or NaN when the data decides it. */
    public float getAxisMaxValue() {
        return mCustomAxisMax;
    }

    public void setStartAtZero(boolean enabled) {
        mStartAtZero = enabled;
    }

    public boolean isStartAtZeroEnabled() {
        return mStartAtZero;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        mYAxisValueFormatter = formatter;
    }

    /**
     * Gives null until a formatter is set, whereas the library creates and returns its default
     * formatter in that case.
     */
    public YAxisValueFormatter getValueFormatter() {
        return mYAxisValueFormatter;
    }
}
