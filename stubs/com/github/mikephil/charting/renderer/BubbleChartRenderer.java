// Stand-in for MPAndroidChart 2.1.x BubbleChartRenderer: draws each entry as a filled circle whose
// diameter grows with the square root of its size.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.BubbleDataProvider;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class BubbleChartRenderer extends DataRenderer {

    protected BubbleDataProvider mChart;

    public BubbleChartRenderer(BubbleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        BubbleData bubbleData = mChart.getBubbleData();
        for (BubbleDataSet set : bubbleData.getDataSets()) {
            if (set.getEntryCount() > 0)
                drawDataSet(c, set);
        }
    }

    /** Diameter for a bubble: the reference size scaled by sqrt(entrySize / maxSize). */
    protected float getShapeSize(float entrySize, float maxSize, float reference) {
        float factor = maxSize == 0f ? 1f : (float) Math.sqrt(entrySize / maxSize);
        return reference * factor;
    }

    /** The largest diameter: one x step or the content height, whichever is smaller. */
    protected float getReferenceSize(Transformer trans) {
        float[] sizes = new float[]{0f, 0f, 1f, 0f};
        trans.pointValuesToPixel(sizes);
        return Math.min(Math.abs(sizes[2] - sizes[0]), mViewPortHandler.contentHeight());
    }

    protected void drawDataSet(Canvas c, BubbleDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float reference = getReferenceSize(trans);
        float maxSize = dataSet.getMaxSize();
        float[] pt = new float[2];
        List<BubbleEntry> entries = dataSet.getYVals();
        // Every entry is drawn on each pass; this stub ignores the animator's x phase and the
        // visible range, which the library uses to limit the entries it draws.
        for (int i = 0; i < entries.size(); i++) {
            BubbleEntry e = entries.get(i);
            pt[0] = e.getXIndex();
            pt[1] = e.getVal() * mAnimator.getPhaseY();
            trans.pointValuesToPixel(pt);
            mRenderPaint.setColor(dataSet.getColor(i));
            c.drawCircle(pt[0], pt[1], getShapeSize(e.getSize(), maxSize, reference) / 2f, mRenderPaint);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        for (BubbleDataSet set : mChart.getBubbleData().getDataSets())
            drawDataSetValues(c, set, mChart.getTransformer(set.getAxisDependency()));
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BubbleData bubbleData = mChart.getBubbleData();
        for (Highlight h : indices) {
            BubbleDataSet set = bubbleData.getDataSetByIndex(h.getDataSetIndex());
            if (set == null)
                continue;
            BubbleEntry e = set.getEntryForXIndex(h.getXIndex());
            if (e == null)
                continue;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            float[] pt = new float[]{e.getXIndex(), e.getVal() * mAnimator.getPhaseY()};
            trans.pointValuesToPixel(pt);
            // The shared highlight paint is used as is, where the library first sets its colour to
            // a darkened shade of the set's colour and its width to the set's highlight circle
            // width.
            c.drawCircle(pt[0], pt[1], getShapeSize(e.getSize(), set.getMaxSize(), getReferenceSize(trans)) / 2f, mHighlightPaint);
        }
    }
}
