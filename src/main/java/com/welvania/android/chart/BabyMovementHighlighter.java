/*
 * Scans every highlight-enabled set, converts each bubble's day column to pixels, and keeps the
 * one whose centre lies nearest the touch point.
 */
package com.welvania.android.chart;

import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.highlight.ChartHighlighter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;
import com.welvania.android.view.BabyMovementChartRenderer;
import com.welvania.android.view.BabyMovementsChart;

/**
 * Finds the movement bubble nearest to a touch. Bubbles sit in the column of their day, not at
 * their x index, so touch and bubble centres are compared in pixels there. A touch farther than
 * one day column from every bubble selects nothing.
 */
public class BabyMovementHighlighter extends ChartHighlighter<BabyMovementsChart> {

    public BabyMovementHighlighter(BabyMovementsChart chart) {
        super(chart);
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        // With no bubble data, a touch selects nothing.
        BubbleData data = mChart.getBubbleData();
        if (data == null)
            return null;

        Highlight closest = null;
        double closestDistance = Double.MAX_VALUE;
        // It holds two points: the bubble at its day column, and the same value one column to the
        // right, so that pt[2] - pt[0] becomes one column's width in pixels.
        float[] pt = new float[4];

        for (int i = 0; i < data.getDataSetCount(); i++) {
            BubbleDataSet set = data.getDataSetByIndex(i);
            if (!set.isHighlightEnabled())
                continue;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            for (BubbleEntry e : set.getYVals()) {
                int day = BabyMovementChartRenderer.getDayIndex(e);
                pt[0] = day;
                pt[1] = e.getVal();
                pt[2] = day + 1;
                pt[3] = e.getVal();
                // Converts all four values to screen pixels in place.
                trans.pointValuesToPixel(pt);
                double distance = Math.hypot(pt[0] - x, pt[1] - y);
                // For example, with 40 px columns a touch 30 px from a centre can select it, and
                // one 50 px away cannot.
                if (distance <= Math.abs(pt[2] - pt[0]) && distance < closestDistance) {
                    closestDistance = distance;
                    // The highlight keeps the entry's x index and set index i, not its day column.
                    closest = new Highlight(e.getXIndex(), i);
                }
            }
        }
        return closest;
    }
}
