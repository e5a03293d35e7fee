// Stand-in for MPAndroidChart 2.1.x DataRenderer: the base of the renderers that draw a chart's
// data, its values and its highlighted entries.
package com.github.mikephil.charting.renderer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

public abstract class DataRenderer {

    protected ViewPortHandler mViewPortHandler;
    protected ChartAnimator mAnimator;
    protected Paint mRenderPaint;
    protected Paint mHighlightPaint;
    protected Paint mValuePaint;

    /**
     * Every value is formatted with this one pattern, where the library formats each data set's
     * values with that set's own value formatter.
     */
    private DecimalFormat mValueFormat = new DecimalFormat("###,###,##0.0");

    public DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        float density = Resources.getSystem().getDisplayMetrics().density;

        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setStyle(Paint.Style.FILL);

        mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setStrokeWidth(2f * density);
        mHighlightPaint.setColor(Color.rgb(255, 187, 115));

        mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValuePaint.setColor(Color.rgb(63, 63, 63));
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(9f * density);
    }

    /** Called when the chart gets new data; the stand-in renderers keep no buffers. */
    public void initBuffers() {
    }

    public abstract void drawData(Canvas c);

    public abstract void drawValues(Canvas c);

    public abstract void drawExtras(Canvas c);

    public abstract void drawHighlighted(Canvas c, Highlight[] indices);

    /** Writes each entry's value above its point, for sets that draw values. */
    protected void drawDataSetValues(Canvas c, DataSet<?> dataSet, Transformer trans) {
        if (!dataSet.isDrawValuesEnabled())
            return;
        float[] pt = new float[2];
        List<? extends Entry> entries = dataSet.getYVals();
        for (Entry e : entries) {
            pt[0] = e.getXIndex();
            pt[1] = e.getVal() * mAnimator.getPhaseY();
            trans.pointValuesToPixel(pt);
            // Text keeps the paint's fixed colour and size, where the library first applies each
            // data set's value text colour, size and typeface.
            c.drawText(mValueFormat.format(e.getVal()), pt[0], pt[1] - mValuePaint.getTextSize() / 2f, mValuePaint);
        }
    }
}
