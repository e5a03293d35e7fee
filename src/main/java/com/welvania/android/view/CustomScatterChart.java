/*
 * Extends the library scatter chart with a configurable empty-state message and a translucent band
 * between two left-axis limit lines. init adds the band paint and text paints and swaps in
 * CustomScatterChartRenderer. onDraw either draws the no-data strings set through the setters, or
 * lets the chart draw and then fills the band over it. The band is drawn only when the left axis
 * has exactly two limit lines.
 */
package com.welvania.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.LimitLine;

import java.util.List;

public class CustomScatterChart extends ScatterChart {

    /**
     * Band fill; an alpha of 30 out of 255 keeps it at about 12% opacity.
     */
    protected Paint mYAxisSafeZonePaint;
    protected String mNoDataTitle, mNoDataDescription1, mNoDataDescription2;
    TextPaint mDescPaint;
    RectF limitLineRect;

    public CustomScatterChart(Context context) {
        super(context);
    }

    public CustomScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScatterChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mYAxisSafeZonePaint = new Paint();
        mYAxisSafeZonePaint.setStyle(Paint.Style.FILL);
        mYAxisSafeZonePaint.setColor(Color.rgb(240, 240, 240));
        mYAxisSafeZonePaint.setAlpha(30);

        mInfoPaint.setColor(Color.rgb(0, 0, 0));
        mInfoPaint.setTypeface(FontCache.getTypeface(getContext(), "fonts/AvenirNextLTPro-Regular.otf"));
        // Copied after the color and typeface are set so it shares them; its size is set
        // separately below, in dp scaled by density.
        mDescPaint = new TextPaint(mInfoPaint);

        mInfoPaint.setTextSize(28f * getResources().getDisplayMetrics().density);
        mDescPaint.setTextSize(16f * getResources().getDisplayMetrics().density);

        mRenderer = new CustomScatterChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // if there is no data, show the empty-state text instead of the chart
        if (mDataNotSet || mData == null || mData.getYValCount() <= 0) {

            // Each string is skipped when null or empty. The second description is drawn only when
            // the first one is, one title line plus one description line plus 15 px below the
            // title.
            if (!TextUtils.isEmpty(mNoDataTitle))
                canvas.drawText(mNoDataTitle, getWidth() / 2, getHeight() / 2, mInfoPaint);
            if (!TextUtils.isEmpty(mNoDataDescription1)) {
                float dx1 = -mInfoPaint.ascent() + mInfoPaint.descent();
                canvas.drawText(mNoDataDescription1, getWidth() / 2, getHeight() / 2 + dx1, mDescPaint);
                if (!TextUtils.isEmpty(mNoDataDescription2)) {
                    float dx2 = -mDescPaint.ascent() + mDescPaint.descent();
                    canvas.drawText(mNoDataDescription2, getWidth() / 2, getHeight() / 2 + dx2 + dx1 + 15, mDescPaint);
                }
            }
            return;
        }

        List<LimitLine> llList = mAxisLeft.getLimitLines();
        super.onDraw(canvas);

        // With one, three or no limit lines no band is drawn.
        if (llList.size() == 2) {
            // tint the safe zone between the two limit lines
            LimitLine ll1 = llList.get(0);
            LimitLine ll2 = llList.get(1);
            // Only the y slots are filled; the x slots stay 0 and go unused, because the rectangle
            // takes its sides from the content area. pointValuesToPixel converts both limit values
            // to screen y in place.
            pts[1] = ll1.getLimit();
            pts[3] = ll2.getLimit();
            mLeftAxisTransformer.pointValuesToPixel(pts);

            // Drawn after the chart, so the translucent band lies over the plotted points.
            limitLineRect = new RectF(mViewPortHandler.contentLeft(), pts[1], mViewPortHandler.contentRight(), pts[3]);
            canvas.drawRoundRect(limitLineRect, 15f, 15f, mYAxisSafeZonePaint);
        }
    }

    /**
     * Scratch buffer of two (x, y) pairs, reused on every draw to avoid allocating.
     */
    private float[] pts = new float[4];

    public void setSafeZoneColor(int newColor) {
        // setColor also takes the alpha from the given color, so the alpha of 30 is applied again
        // after it.
        mYAxisSafeZonePaint.setColor(newColor);
        mYAxisSafeZonePaint.setAlpha(30);
    }

    /**
     * Title Text to be shown when the graph is empty
     */
    public void setNoDataTitle(String mNoDataTitle) {
        this.mNoDataTitle = mNoDataTitle;
    }

    /**
     * Additional text to be shown when the graph is empty
     */
    public void setNoDataDescription1(String mNoDataDescription1) {
        this.mNoDataDescription1 = mNoDataDescription1;
    }

    /**
     * Additional text to be shown when the graph is empty. To be shown directly below the previous text
     */
    public void setNoDataDescription2(String mNoDataDescription2) {
        this.mNoDataDescription2 = mNoDataDescription2;
    }
}
