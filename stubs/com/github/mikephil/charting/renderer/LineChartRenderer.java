// Stand-in for MPAndroidChart 2.1.x LineChartRenderer: straight lines between the points, a circle
// on each point, and cross-hair lines through a highlighted point.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class LineChartRenderer extends DataRenderer {

    protected LineDataProvider mChart;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        LineData lineData = mChart.getLineData();
        for (LineDataSet set : lineData.getDataSets()) {
            if (set.getEntryCount() > 0)
                drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, LineDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        List<Entry> entries = dataSet.getYVals();
        float[] pts = new float[entries.size() * 2];
        for (int i = 0; i < entries.size(); i++) {
            pts[i * 2] = entries.get(i).getXIndex();
            pts[i * 2 + 1] = entries.get(i).getVal() * mAnimator.getPhaseY();
        }
        trans.pointValuesToPixel(pts);

        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setColor(dataSet.getColor());
        // Only straight segments are drawn; the library's cubic curve mode, area fill and dashed
        // lines are not handled here.
        for (int i = 2; i < pts.length; i += 2)
            c.drawLine(pts[i - 2], pts[i - 1], pts[i], pts[i + 1], mRenderPaint);

        // Circles are always drawn here, where the library skips them for a set that has circle
        // drawing turned off.
        mRenderPaint.setStyle(Paint.Style.FILL);
        float radius = dataSet.getCircleSize() / 2f;
        for (int i = 0; i < entries.size(); i++) {
            mRenderPaint.setColor(dataSet.getCircleColor(i));
            c.drawCircle(pts[i * 2], pts[i * 2 + 1], radius, mRenderPaint);
            if (dataSet.isDrawCircleHoleEnabled()) {
                mRenderPaint.setColor(Color.WHITE);
                c.drawCircle(pts[i * 2], pts[i * 2 + 1], radius / 2f, mRenderPaint);
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        for (LineDataSet set : mChart.getLineData().getDataSets())
            drawDataSetValues(c, set, mChart.getTransformer(set.getAxisDependency()));
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData lineData = mChart.getLineData();
        for (Highlight h : indices) {
            LineDataSet set = lineData.getDataSetByIndex(h.getDataSetIndex());
            Entry e = lineData.getEntryForHighlight(h);
            if (set == null || e == null)
                continue;
            float[] pt = new float[]{e.getXIndex(), e.getVal() * mAnimator.getPhaseY()};
            mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pt);
            // The shared highlight paint is used as is, where the library first applies the set's
            // own highlight colour and line width.
            if (set.isVerticalHighlightIndicatorEnabled())
                c.drawLine(pt[0], mViewPortHandler.contentTop(), pt[0], mViewPortHandler.contentBottom(), mHighlightPaint);
            if (set.isHorizontalHighlightIndicatorEnabled())
                c.drawLine(mViewPortHandler.contentLeft(), pt[1], mViewPortHandler.contentRight(), pt[1], mHighlightPaint);
        }
    }
}
