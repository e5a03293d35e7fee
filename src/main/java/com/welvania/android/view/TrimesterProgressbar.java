/*
 * Progress bar that draws two vertical divider lines over its normal rendering to mark the
 * trimester boundaries on a 40-week scale.
 */
package com.welvania.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.welvania.android.R;

/**
 *Custom progress bar to visualize the information in the baby details
 * */

public class TrimesterProgressbar extends ProgressBar {

    private Context context;
    private Paint dividerPaint;

    public TrimesterProgressbar(Context context) {
        super(context);
        this.context = context;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public TrimesterProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public TrimesterProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //split the width into 40 weeks and draw the trimester dividers after week 12 and week 27
        int unitMultiple = getWidth()/40;

        dividerPaint.setColor(context.getResources().getColor(R.color.welvania_primary_blue));
        dividerPaint.setStrokeWidth(3);

        // unitMultiple comes from integer division, so the remainder is dropped: a 1000 px bar
        // gives 25, which puts the lines at 300 and 675, and below 40 px both lines sit at x = 0.
        canvas.drawLine(unitMultiple * 12, 0, unitMultiple * 12, getHeight(), dividerPaint);

        canvas.drawLine(unitMultiple * 27, 0, unitMultiple * 27, getHeight(), dividerPaint);

    }
}
