/*
 * Renders baby movement records as a bubble chart, with hour-of-day labels on the left axis and a
 * three-line message when there is no data. init swaps in a custom renderer and highlighter,
 * installs the hour formatter and builds three text paints from the library's info paint.
 * calcMinMax pins the x range to the number of x values. onDraw draws either the empty message, or
 * the chart with time and day captions from string resources on top. getBubbleData exposes the
 * chart's data through BubbleDataProvider.
 */
package com.welvania.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.BubbleDataProvider;
import com.welvania.android.R;
import com.welvania.android.chart.BabyMovementHighlighter;

public class BabyMovementsChart extends BarLineChartBase<BubbleData> implements BubbleDataProvider {

    public BabyMovementsChart(Context context) {
        super(context);
    }

    public BabyMovementsChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BabyMovementsChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new BabyMovementChartRenderer(this, mAnimator, mViewPortHandler);
        mHighlighter = new BabyMovementHighlighter(this);
        // Turns an hour value from 0 to 24 into a 12-hour label: 0 and 24 give "12 am", 12 gives
        // "12 pm", 9 gives "9am", and 13 gives 13 - 12 = 1, so "1pm".
        YAxisValueFormatter customFormatter = new YAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, YAxis yAxis) {

                if (value == 12) {
                    return "12 pm";
                } else if (value == 24) {
                    return "12 am";
                } else if (value == 0) {
                    return "12 am";
                } else if (value < 12) {
                    return String.format("%.0f",value) +"am";
                } else {
                    return String.format("%.0f",value - 12) + "pm";
                }
            }
        };

        getAxisLeft().setValueFormatter(customFormatter);
        mInfoPaint.setColor(Color.rgb(0, 0, 0));
        mInfoPaint.setTypeface(FontCache.getTypeface(getContext(), "fonts/AvenirNextLTPro-Regular.otf"));
        // Both copies are made after the color and typeface are set, so they inherit them, and
        // before any size is set, so each size below is independent. Sizes are dp scaled by
        // density, e.g. 28 × 2.0 = 56 px for the info paint.
        mDescPaint = new TextPaint(mInfoPaint);
        mLabelPaint = new TextPaint(mInfoPaint);
        mLabelPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
        mInfoPaint.setTextSize(28f * getResources().getDisplayMetrics().density);
        mDescPaint.setTextSize(16f * getResources().getDisplayMetrics().density);
    }

    TextPaint mDescPaint, mLabelPaint;

    @Override
    protected void calcMinMax() {
        super.calcMinMax();

        // increase deltax by 1 if only one value is displayed
        if (mDeltaX == 0f && mData.getYValCount() > 0)
            mDeltaX = 1f;

        // The x range starts a quarter unit before the first slot: 7 x values (indices 0 to 6)
        // give -0.25 to 6.75, a width of 7.
        mXChartMin = -0.25f;
        mXChartMax = mData.getXValCount() - 0.25f;
        mDeltaX = Math.abs(mXChartMax - mXChartMin);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // if there is no data, show the empty-state text instead of the chart
        if (mDataNotSet || mData == null || mData.getYValCount() <= 0) {

            canvas.drawText(getResources().getString(R.string.no_movements_added), getWidth() / 2, getHeight() / 2, mInfoPaint);
            // Line height of the title paint, used to place the second line just below the first.
            float dx1 = -mInfoPaint.ascent() + mInfoPaint.descent();
            canvas.drawText(getResources().getString(R.string.time_your_first_movement), getWidth() / 2, getHeight() / 2 + dx1, mDescPaint);
            float dx2 = -mDescPaint.ascent() + mDescPaint.descent();
            // The third line sits below both line heights plus 15 extra pixels.
            canvas.drawText(getResources().getString(R.string.the_button_below), getWidth() / 2, getHeight() / 2 + dx2 + dx1 + 15, mDescPaint);
            return;
        }

        super.onDraw(canvas);
        // Drawn after the chart so the captions are not covered; the first sits 25 px from the top
        // and the second 10 px above the bottom edge.
        canvas.drawText(String.valueOf(getResources().getText(R.string.time)), getX() - 10, 25, mLabelPaint);
        canvas.drawText(String.valueOf(getResources().getText(R.string.day)), getX() - 10, canvas.getHeight() - 10, mLabelPaint);

    }

    /**
     * Satisfies BubbleDataProvider by returning the chart's own data.
     */
    @Override
    public BubbleData getBubbleData() {
        return mData;
    }
}
