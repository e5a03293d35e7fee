// Stand-in for MPAndroidChart 2.1.x ScatterChartRenderer: draws each point as a circle or square.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.ScatterChart.ScatterShape;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.ScatterDataProvider;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class ScatterChartRenderer extends DataRenderer {

    protected ScatterDataProvider mChart;

    public ScatterChartRenderer(ScatterDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        ScatterData scatterData = mChart.getScatterData();
        for (ScatterDataSet set : scatterData.getDataSets()) {
            if (set.getEntryCount() > 0)
                drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, ScatterDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float half = dataSet.getScatterShapeSize() / 2f;
        float[] pt = new float[2];
        List<Entry> entries = dataSet.getYVals();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            pt[0] = e.getXIndex();
            pt[1] = e.getVal() * mAnimator.getPhaseY();
            trans.pointValuesToPixel(pt);
            mRenderPaint.setColor(dataSet.getColor(i));
            // Only CIRCLE is told apart: every other shape, triangles and crosses included, comes
            // out as a filled square, unlike the library.
            if (dataSet.getScatterShape() == ScatterShape.CIRCLE)
                c.drawCircle(pt[0], pt[1], half, mRenderPaint);
            else
                c.drawRect(pt[0] - half, pt[1] - half, pt[0] + half, pt[1] + half, mRenderPaint);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        for (ScatterDataSet set : mChart.getScatterData().getDataSets())
            drawDataSetValues(c, set, mChart.getTransformer(set.getAxisDependency()));
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        for (Highlight h : indices) {
            ScatterDataSet set = mChart.getScatterData().getDataSetByIndex(h.getDataSetIndex());
            Entry e = mChart.getScatterData().getEntryForHighlight(h);
            if (set == null || e == null)
                continue;
            float[] pt = new float[]{e.getXIndex(), e.getVal() * mAnimator.getPhaseY()};
            mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pt);
            // A ring around the point marks the highlight here, where the library draws horizontal
            // and vertical lines through the point.
            c.drawCircle(pt[0], pt[1], set.getScatterShapeSize() * 0.75f, mHighlightPaint);
        }
    }
}
