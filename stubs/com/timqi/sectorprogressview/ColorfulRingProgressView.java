// Stand-in for timqi's ColorfulRingProgressView: a grey ring with a coloured arc covering
// `percent` of it, starting at `startAngle` degrees (both animatable by property name).
package com.timqi.sectorprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ColorfulRingProgressView extends View {

    private float mPercent = 0f;
    private float mStartAngle = 0f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mStrokeWidth;

    public ColorfulRingProgressView(Context context) {
        super(context);
        init();
    }

    /**
     * The attribute set is passed to View but otherwise ignored: stroke width, colours, percent
     * and start angle keep fixed defaults, where the library reads them from XML attributes.
     */
    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorfulRingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mStrokeWidth = 8f * getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public float getPercent() {
        return mPercent;
    }

    /** Share of the ring covered by the arc, 0 to 100. */
    public void setPercent(float percent) {
        mPercent = percent;
        invalidate();
    }

    public float getStartAngle() {
        return mStartAngle;
    }

    /** Where the arc starts, in degrees clockwise from the top. */
    public void setStartAngle(float startAngle) {
        mStartAngle = startAngle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mStrokeWidth / 2f;
        mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        mPaint.setColor(Color.rgb(225, 225, 225));
        canvas.drawArc(mOval, 0f, 360f, false, mPaint);
        mPaint.setColor(Color.rgb(255, 72, 0));
        canvas.drawArc(mOval, mStartAngle - 90f, mPercent * 3.6f, false, mPaint);
    }
}
