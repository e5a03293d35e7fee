/*
 * Extends the library's line chart with a filled band drawn over the finished chart. init prepares
 * the band paint. onDraw lets the chart draw first. Then, if data is set and the left axis has
 * exactly two limit lines, it converts their values to pixel rows with the left-axis transformer
 * and fills the content width between them. setSafeZoneColor can change the band colour later and
 * keeps the fixed alpha.
 */
package com.welvania.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;

import java.util.List;

/**
 * Line chart of a test's results with a tinted band, the safe zone, between exactly two left-axis
 * limit lines (the test's low and high reference values).
 */
public class DetailLineChart extends LineChart {

    protected Paint mYAxisSafeZonePaint;

    /**
     * Buffer reused on every frame to avoid allocating during drawing.
     */
    private float[] pts = new float[4];

    public DetailLineChart(Context context) {
        super(context);
    }

    public DetailLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        // The library calls init from its constructors, so the paint exists before the first
        // onDraw.
        mYAxisSafeZonePaint = new Paint();
        mYAxisSafeZonePaint.setStyle(Paint.Style.FILL);
        mYAxisSafeZonePaint.setColor(Color.rgb(240, 240, 240));
        // An alpha of 30 out of 255 leaves the band about 12% opaque, so lines drawn beneath it
        // stay visible.
        mYAxisSafeZonePaint.setAlpha(30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The band is drawn after the chart, so it lies over the grid and lines.
        super.onDraw(canvas);
        if (mDataNotSet || mData == null) {
            return;
        }
        List<LimitLine> llList = mAxisLeft.getLimitLines();
        // With fewer or more than two limit lines nothing is drawn; the first two in the axis list
        // supply the values.
        if (llList.size() == 2) {
            // Only the y slots are used: the two limit values become the band's top and bottom.
            pts[1] = llList.get(0).getLimit();
            pts[3] = llList.get(1).getLimit();
            mLeftAxisTransformer.pointValuesToPixel(pts);
            // The band spans only the content area between the axes, not the whole view.
            RectF band = new RectF(mViewPortHandler.contentLeft(), pts[1], mViewPortHandler.contentRight(), pts[3]);
            // Either line may be the higher one.
            band.sort();
            canvas.drawRect(band, mYAxisSafeZonePaint);
        }
    }

    /**
     * setColor also replaces the alpha, so the faint alpha is applied again afterwards.
     */
    public void setSafeZoneColor(int newColor) {
        mYAxisSafeZonePaint.setColor(newColor);
        mYAxisSafeZonePaint.setAlpha(30);
    }
}
