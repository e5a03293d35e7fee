package com.welvania.android.view;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.BubbleDataProvider;
import com.github.mikephil.charting.renderer.BubbleChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.welvania.android.chart.BabyMovementEntry;

import java.util.List;

/**
 * Draws each movement as a filled circle in the column of its day (not at its x index, which
 * counts movements) at its time of day. A selected movement gets a ring in its own colour.
 */
public class BabyMovementChartRenderer extends BubbleChartRenderer {

    public BabyMovementChartRenderer(BubbleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    protected void drawDataSet(Canvas c, BubbleDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float reference = getReferenceSize(trans);
        float maxSize = dataSet.getMaxSize();
        float[] pt = new float[2];
        List<BubbleEntry> entries = dataSet.getYVals();
        for (int i = 0; i < entries.size(); i++) {
            BubbleEntry e = entries.get(i);
            pt[0] = getDayIndex(e);
            pt[1] = e.getVal() * mAnimator.getPhaseY();
            trans.pointValuesToPixel(pt);
            mRenderPaint.setColor(dataSet.getColor(i));
            c.drawCircle(pt[0], pt[1], getShapeSize(e.getSize(), maxSize, reference) / 2f, mRenderPaint);
        }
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
            float[] pt = new float[]{getDayIndex(e), e.getVal() * mAnimator.getPhaseY()};
            trans.pointValuesToPixel(pt);
            mHighlightPaint.setColor(set.getColor(set.getYVals().indexOf(e)));
            float radius = getShapeSize(e.getSize(), set.getMaxSize(), getReferenceSize(trans)) / 2f;
            c.drawCircle(pt[0], pt[1], radius + mHighlightPaint.getStrokeWidth() * 2f, mHighlightPaint);
        }
    }

    /** The x position of a bubble: its day column for movement entries, else its x index. */
    public static int getDayIndex(BubbleEntry e) {
        return (e instanceof BabyMovementEntry) ? ((BabyMovementEntry) e).getDayIndex() : e.getXIndex();
    }
}
