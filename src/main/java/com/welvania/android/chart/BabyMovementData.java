/*
 * Bubble chart data for baby movements, built from day labels and bubble sets.
 */
package com.welvania.android.chart;

import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;

import java.util.List;

/**
 * Bubble data with one x label per day; a day can hold several movements, so there may be more
 * entries than labels.
 */
public class BabyMovementData extends BubbleData {

    /**
     * Label and entry counts need not match.
     */
    public BabyMovementData(List<String> xVals, List<BubbleDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
