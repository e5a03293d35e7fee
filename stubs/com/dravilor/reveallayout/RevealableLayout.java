// Stand-in for dravilor's RevealableLayout: a FrameLayout that shows or hides a child through a
// circle growing from, or shrinking to, a point.
package com.dravilor.reveallayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RevealableLayout extends FrameLayout {

    /** Flag bit that hides the target (the circle shrinks); without it the target is revealed. */
    public static final int FLAG_CONCEAL = 0x08;

    private View mTarget;
    private float mCenterX, mCenterY, mRadius;
    private boolean mClipping;
    private final Path mPath = new Path();

    public RevealableLayout(Context context) {
        super(context);
    }

    public RevealableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns an unstarted animator that reveals (or, with FLAG_CONCEAL, hides) the target child
     * through a circle centred at (cx, cy) in this layout's coordinates. A hidden target stays
     * hidden after the animation; a revealed one is drawn whole again.
     */
    public Animator reveal(View target, int cx, int cy, int flags) {
        final boolean conceal = (flags & FLAG_CONCEAL) != 0;
        mTarget = target;
        mCenterX = cx;
        mCenterY = cy;
        float maxRadius = 0f;
        float[][] corners = {{target.getLeft(), target.getTop()}, {target.getRight(), target.getTop()},
                {target.getLeft(), target.getBottom()}, {target.getRight(), target.getBottom()}};
        for (float[] corner : corners)
            maxRadius = Math.max(maxRadius, (float) Math.hypot(corner[0] - cx, corner[1] - cy));

        mRadius = conceal ? maxRadius : 0f;
        mClipping = true;
        invalidate();

        ValueAnimator animator = conceal ? ValueAnimator.ofFloat(maxRadius, 0f) : ValueAnimator.ofFloat(0f, maxRadius);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mClipping = conceal;
                invalidate();
            }
        });
        return animator;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (!mClipping || child != mTarget)
            return super.drawChild(canvas, child, drawingTime);
        int save = canvas.save();
        mPath.reset();
        mPath.addCircle(mCenterX, mCenterY, mRadius, Path.Direction.CW);
        canvas.clipPath(mPath);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        return result;
    }
}
