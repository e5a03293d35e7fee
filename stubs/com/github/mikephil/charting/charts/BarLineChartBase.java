// Stand-in for MPAndroidChart 2.1.x BarLineChartBase (with what the library keeps in Chart): a
// plain chart view that keeps its data, works out the axis ranges, draws the axes, grid, limit
// lines and labels, lets its renderer draw the data, scrolls horizontally by dragging and selects
// the entry nearest to a tap.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.ChartHighlighter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View
        implements BarLineScatterCandleBubbleDataProvider {

    private static final String LOG_TAG = "MPAndroidChart";
    private static final int Y_LABEL_COUNT = 6;

    protected T mData;
    protected boolean mDataNotSet = true;

    protected float mDeltaX = 1f;
    protected float mXChartMin = 0f;
    protected float mXChartMax = 0f;

    protected Paint mInfoPaint;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected DataRenderer mRenderer;
    protected ChartHighlighter<?> mHighlighter;

    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected XAxis mXAxis;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected Legend mLegend;

    protected Highlight[] mIndicesToHighlight;
    protected OnChartValueSelectedListener mSelectionListener;

    private String mDescription = "Description";
    private boolean mDrawGridBackground = true;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mHighlightEnabled = true;
    private boolean mLogEnabled = false;

    /** Widest x range shown at once (NaN: all of it), and the x value at the left edge. */
    private float mVisibleXRangeMaximum = Float.NaN;
    private float mViewLeftX = 0f;

    private float mDensity;
    private Paint mGridBackgroundPaint;
    private Paint mGridPaint;
    private Paint mLimitLinePaint;
    private Paint mAxisLabelPaint;
    private Paint mDescPaint;
    private DecimalFormat mAxisFormat = new DecimalFormat("###,###,###,##0.#");

    private float mTouchStartX, mTouchStartY, mLastTouchX;
    private boolean mDragging;

    public BarLineChartBase(Context context) {
        super(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        setWillNotDraw(false);
        mDensity = getResources().getDisplayMetrics().density;

        mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                postInvalidate();
            }
        });
        mViewPortHandler = new ViewPortHandler();

        mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(12f * mDensity);

        mAxisLeft = new YAxis(AxisDependency.LEFT);
        mAxisRight = new YAxis(AxisDependency.RIGHT);
        mXAxis = new XAxis();
        // The legend is kept for its settings, but onDraw never draws it, whereas the library
        // draws it with the chart.
        mLegend = new Legend();
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mHighlighter = new ChartHighlighter<BarLineChartBase<T>>(this);

        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));

        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStrokeWidth(1f);

        mLimitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLimitLinePaint.setStyle(Paint.Style.STROKE);
        mLimitLinePaint.setStrokeWidth(2f * mDensity);

        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisLabelPaint.setColor(Color.BLACK);
        mAxisLabelPaint.setTextSize(10f * mDensity);

        mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDescPaint.setColor(Color.BLACK);
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
        mDescPaint.setTextSize(9f * mDensity);
    }

    // ---- data ----

    public void setData(T data) {
        // Null data is ignored silently here; the library also logs an error.
        if (data == null)
            return;
        mData = data;
        mDataNotSet = false;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** Drops the data; the chart then shows its empty state. */
    public void clear() {
        mData = null;
        mDataNotSet = true;
        mIndicesToHighlight = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (mData == null)
            return;
        if (mRenderer != null)
            mRenderer.initBuffers();
        calcMinMax();
        if (mLogEnabled)
            Log.i(LOG_TAG, "Preparing... x range " + mXChartMin + " to " + mXChartMax + ", y range "
                    + mAxisLeft.mAxisMinimum + " to " + mAxisLeft.mAxisMaximum);
        invalidate();
    }

    /** Sets the x range (mXChartMax, mDeltaX) from the x labels and each y axis' range. */
    protected void calcMinMax() {
        mXChartMax = mData.getXValCount() - 1;
        mDeltaX = Math.abs(mXChartMax - mXChartMin);
        calcAxisRange(mAxisLeft);
        calcAxisRange(mAxisRight);
    }

    private void calcAxisRange(YAxis axis) {
        float min = mData.getYMin(axis.getAxisDependency());
        float max = mData.getYMax(axis.getAxisDependency());
        if (Float.isNaN(min)) {
            // no data set on this axis: it follows the other axis' data
            AxisDependency other = axis.getAxisDependency() == AxisDependency.LEFT ? AxisDependency.RIGHT : AxisDependency.LEFT;
            min = mData.getYMin(other);
            max = mData.getYMax(other);
        }
        if (Float.isNaN(min)) {
            min = 0f;
            max = 0f;
        }
        if (axis.isStartAtZeroEnabled()) {
            if (min > 0f)
                min = 0f;
            if (max < 0f)
                max = 0f;
        }
        if (max == min) {
            max += 1f;
            if (!axis.isStartAtZeroEnabled())
                min -= 1f;
        }
        // 10% space above and below the data; none below a zero start
        float space = (max - min) / 10f;
        float bottomSpace = axis.isStartAtZeroEnabled() && min == 0f ? 0f : space;
        axis.mAxisMinimum = !Float.isNaN(axis.getAxisMinValue()) ? axis.getAxisMinValue() : min - bottomSpace;
        axis.mAxisMaximum = !Float.isNaN(axis.getAxisMaxValue()) ? axis.getAxisMaxValue() : max + space;
        axis.mAxisRange = Math.abs(axis.mAxisMaximum - axis.mAxisMinimum);
    }

    // ---- settings ----

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(String desc) {
        mDescription = desc != null ? desc : "";
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        mAnimator.animateY(durationMillis, easing);
    }

    /** The stand-in has no zoom gestures, so double-tap zoom is always off. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** Whether a tap selects a value. */
    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public void setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    // ---- viewport ----

    /** Shows at most this many x steps at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /** The stand-in never zooms in, so a minimum visible range always holds. */
    public void setVisibleXRangeMinimum(float minXRange) {
    }

    /** Scrolls so that this x index is at the left edge (as far as the data reaches). */
    public void moveViewToX(float xIndex) {
        mViewLeftX = xIndex;
        invalidate();
    }

    /** Shows the whole x range again. */
    public void fitScreen() {
        mVisibleXRangeMaximum = Float.NaN;
        mViewLeftX = mXChartMin;
        invalidate();
    }

    private float getVisibleXRange() {
        if (!Float.isNaN(mVisibleXRangeMaximum) && mVisibleXRangeMaximum > 0f && mVisibleXRangeMaximum < mDeltaX)
            return mVisibleXRangeMaximum;
        return mDeltaX;
    }

    private float getVisibleXMin() {
        float maxLeft = mXChartMin + mDeltaX - getVisibleXRange();
        return Math.max(mXChartMin, Math.min(mViewLeftX, maxLeft));
    }

    /** Sets the content rectangle and maps the visible values onto it. */
    protected void prepareTransformers() {
        // Margins are fixed dp sizes here, while the library measures the axis labels and legend
        // to size them. A left y label wider than 32 dp (the 36 dp margin less the 4 dp gap) is
        // therefore cut at the view's edge.
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        float axisSpace = 36f * mDensity;
        float edge = 8f * mDensity;
        float labelSpace = 20f * mDensity;
        boolean xLabels = mXAxis.isEnabled();
        // the top y label reaches above the top line: room for it (and for what a chart draws above it)
        boolean yLabels = mAxisLeft.isEnabled() || mAxisRight.isEnabled();
        mViewPortHandler.restrainViewPort(
                mAxisLeft.isEnabled() ? axisSpace : edge,
                yLabels || xLabels && mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? labelSpace : edge,
                mAxisRight.isEnabled() ? axisSpace : edge,
                xLabels && mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? labelSpace : edge);

        float xMin = getVisibleXMin();
        float xRange = getVisibleXRange();
        mLeftAxisTransformer.prepareMatrixValuePx(xMin, xRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(xMin, xRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
    }

    @Override
    public Transformer getTransformer(AxisDependency which) {
        return which == AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    @Override
    public int getLowestVisibleXIndex() {
        return Math.max(0, (int) Math.ceil(getVisibleXMin()));
    }

    @Override
    public int getHighestVisibleXIndex() {
        int last = mData != null ? mData.getXValCount() - 1 : 0;
        return Math.max(0, Math.min(last, (int) Math.floor(getVisibleXMin() + getVisibleXRange())));
    }

    @Override
    public float getXChartMin() {
        return mXChartMin;
    }

    @Override
    public float getXChartMax() {
        return mXChartMax;
    }

    @Override
    public float getYChartMin() {
        return Math.min(mAxisLeft.mAxisMinimum, mAxisRight.mAxisMinimum);
    }

    @Override
    public float getYChartMax() {
        return Math.max(mAxisLeft.mAxisMaximum, mAxisRight.mAxisMaximum);
    }

    @Override
    public int getXValCount() {
        return mData != null ? mData.getXValCount() : 0;
    }

    // ---- selection ----

    /**
     * Selects the entry at this x index of this data set and tells the listener; an index that
     * points at no entry (e.g. -1, -1) clears the selection.
     */
    public void highlightValue(int xIndex, int dataSetIndex) {
        // The library's highlightValue only sets the highlight and redraws. This one goes through
        // highlightTouch, so it also calls the selection listener.
        if (xIndex < 0 || dataSetIndex < 0)
            highlightTouch(null);
        else
            highlightTouch(new Highlight(xIndex, dataSetIndex));
    }

    /** Highlights the entry (or nothing, for null) and calls the selection listener. */
    public void highlightTouch(Highlight high) {
        Entry e = null;
        if (high != null && mData != null)
            e = mData.getEntryForHighlight(high);
        mIndicesToHighlight = e == null ? null : new Highlight[]{high};
        invalidate();

        if (mSelectionListener != null) {
            if (e == null)
                mSelectionListener.onNothingSelected();
            else
                mSelectionListener.onValueSelected(e, high.getDataSetIndex(), high);
        }
    }

    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mDataNotSet || mData == null)
            return null;
        prepareTransformers();
        return mHighlighter.getHighlight(x, y);
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    /** A tap selects the nearest entry and counts as a click; a drag scrolls the visible range. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled)
            return false;
        float x = event.getX();
        // Only drags and taps are handled here; the library's touch listener also zooms by pinch
        // and double tap, and lets a drag decelerate after release.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = x;
                mTouchStartY = event.getY();
                mLastTouchX = x;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(x - mTouchStartX) > slop || Math.abs(event.getY() - mTouchStartY) > slop)
                    mDragging = true;
                if (mDragging && mDragEnabled && mData != null && mViewPortHandler.contentWidth() > 0f) {
                    mViewLeftX = getVisibleXMin() - (x - mLastTouchX) / mViewPortHandler.contentWidth() * getVisibleXRange();
                    invalidate();
                }
                mLastTouchX = x;
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    if (mHighlightEnabled && mData != null)
                        highlightTouch(getHighlightByTouchPoint(x, event.getY()));
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDataNotSet || mData == null) {
            canvas.drawText("No chart data available.", getWidth() / 2, getHeight() / 2, mInfoPaint);
            return;
        }
        prepareTransformers();
        RectF content = mViewPortHandler.getContentRect();

        if (mDrawGridBackground)
            canvas.drawRect(content, mGridBackgroundPaint);

        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas);

        if (mAxisLeft.isDrawLimitLinesBehindDataEnabled())
            drawLimitLines(canvas, mAxisLeft);
        if (mAxisRight.isDrawLimitLinesBehindDataEnabled())
            drawLimitLines(canvas, mAxisRight);

        int save = canvas.save();
        canvas.clipRect(content);
        if (mRenderer != null) {
            mRenderer.drawData(canvas);
            if (valuesToHighlight())
                mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        canvas.restoreToCount(save);

        if (mRenderer != null)
            mRenderer.drawExtras(canvas);

        if (!mAxisLeft.isDrawLimitLinesBehindDataEnabled())
            drawLimitLines(canvas, mAxisLeft);
        if (!mAxisRight.isDrawLimitLinesBehindDataEnabled())
            drawLimitLines(canvas, mAxisRight);

        if (mRenderer != null)
            mRenderer.drawValues(canvas);

        if (mDescription.length() > 0)
            canvas.drawText(mDescription, getWidth() - 10f, getHeight() - 10f, mDescPaint);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled())
            return;
        RectF content = mViewPortHandler.getContentRect();
        Transformer trans = getTransformer(axis.getAxisDependency());

        // Lines and labels use this class's fixed paints, whereas the library takes colours,
        // widths and text size from each axis.
        if (axis.isDrawAxisLineEnabled()) {
            float x = left ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, mGridPaint);
        }

        // labels at "round" steps (1, 2 or 5 times a power of ten)
        float range = axis.mAxisRange;
        if (range <= 0f)
            return;
        // This always aims at six labels; the library uses the axis' label count, which defaults
        // to six.
        double rawStep = range / (Y_LABEL_COUNT - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(rawStep)));
        double step = rawStep / magnitude > 5 ? 10 * magnitude : rawStep / magnitude > 2 ? 5 * magnitude
                : rawStep / magnitude > 1 ? 2 * magnitude : magnitude;
        mAxisLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float[] pt = new float[2];
        for (double v = Math.ceil(axis.mAxisMinimum / step) * step; v <= axis.mAxisMaximum + step / 1000; v += step) {
            pt[1] = (float) v;
            trans.pointValuesToPixel(pt);
            if (axis.isDrawGridLinesEnabled())
                canvas.drawLine(content.left, pt[1], content.right, pt[1], mGridPaint);
            String label = axis.getValueFormatter() != null
                    ? axis.getValueFormatter().getFormattedValue((float) v, axis)
                    : mAxisFormat.format(v);
            float x = left ? content.left - 4f * mDensity : content.right + 4f * mDensity;
            canvas.drawText(label, x, pt[1] + mAxisLabelPaint.getTextSize() / 3f, mAxisLabelPaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled())
            return;
        RectF content = mViewPortHandler.getContentRect();
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? content.bottom : content.top;
        if (mXAxis.isDrawAxisLineEnabled())
            canvas.drawLine(content.left, axisY, content.right, axisY, mGridPaint);

        List<String> xVals = mData.getXVals();
        if (xVals.isEmpty())
            return;
        int first = getLowestVisibleXIndex();
        int last = getHighestVisibleXIndex();
        // skip labels so that they do not overlap
        float widest = 0f;
        for (int i = first; i <= last; i++)
            widest = Math.max(widest, mAxisLabelPaint.measureText(xVals.get(i)));
        int count = last - first + 1;
        int every = Math.max(1, (int) Math.ceil(count * (widest + 4f * mDensity) / Math.max(1f, content.width())));

        float labelY = bottom ? content.bottom + mAxisLabelPaint.getTextSize() + 4f * mDensity : content.top - 4f * mDensity;
        float[] pt = new float[2];
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = first; i <= last; i += every) {
            pt[0] = i;
            mLeftAxisTransformer.pointValuesToPixel(pt);
            if (mXAxis.isDrawGridLinesEnabled())
                canvas.drawLine(pt[0], content.top, pt[0], content.bottom, mGridPaint);
            String label = xVals.get(i);
            float x = pt[0];
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float half = mAxisLabelPaint.measureText(label) / 2f;
                x = Math.max(half, Math.min(getWidth() - half, x));
            }
            canvas.drawText(label, x, labelY, mAxisLabelPaint);
        }
    }

    private void drawLimitLines(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled())
            return;
        RectF content = mViewPortHandler.getContentRect();
        float[] pt = new float[2];
        for (LimitLine l : axis.getLimitLines()) {
            pt[1] = l.getLimit();
            getTransformer(axis.getAxisDependency()).pointValuesToPixel(pt);
            mLimitLinePaint.setColor(l.getLineColor());
            // Only the line is drawn, at a fixed 2 dp width; the library also draws the limit's
            // label and applies its own line width and dash effect.
            canvas.drawLine(content.left, pt[1], content.right, pt[1], mLimitLinePaint);
        }
    }
}
