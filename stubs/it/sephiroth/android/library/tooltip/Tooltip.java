// Stand-in for sephiroth's target-tooltip library (1.3.x API): a text bubble laid over the
// activity next to an anchor view, closed by a touch anywhere or after a timeout.
package it.sephiroth.android.library.tooltip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class Tooltip {

    private static final List<TooltipViewImpl> sShown = new ArrayList<TooltipViewImpl>();

    private Tooltip() {
    }

    /**
     * Only LEFT exists in this stub, and place() always positions the bubble for LEFT; the library
     * also offers RIGHT, TOP, BOTTOM and CENTER.
     */
    public enum Gravity {
        LEFT
    }

    /** When a tooltip closes: on a touch anywhere (consumed or passed on). */
    public static final class ClosePolicy {

        public static final ClosePolicy TOUCH_ANYWHERE_CONSUME = new ClosePolicy(true);

        private final boolean mConsume;

        private ClosePolicy(boolean consume) {
            mConsume = consume;
        }
    }

    /** A gentle up-and-down float of the tooltip while it is shown. */
    public static final class AnimationBuilder {

        public static final AnimationBuilder DEFAULT = new AnimationBuilder(8, 400);

        private final int mRadiusDp;
        private final long mDuration;

        private AnimationBuilder(int radiusDp, long duration) {
            mRadiusDp = radiusDp;
            mDuration = duration;
        }
    }

    public interface TooltipView {
        void show();
    }

    public static final class Builder {

        private final int mId;
        private View mAnchor;
        private Gravity mGravity = Gravity.LEFT;
        private ClosePolicy mClosePolicy = ClosePolicy.TOUCH_ANYWHERE_CONSUME;
        private long mShowDuration;
        private int mStyleId;
        private CharSequence mText;
        private int mMaxWidth;
        private Typeface mTypeface;
        private AnimationBuilder mFloatingAnimation;

        public Builder(int id) {
            mId = id;
        }

        public Builder anchor(View view, Gravity gravity) {
            mAnchor = view;
            mGravity = gravity;
            return this;
        }

        /** Closes by the policy, or by itself after this many milliseconds (0: never). */
        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            mClosePolicy = policy;
            mShowDuration = milliseconds;
            return this;
        }

        /** The style (android:textColor, android:background, android:padding...) of the text bubble. */
        public Builder withStyleId(int styleId) {
            mStyleId = styleId;
            return this;
        }

        public Builder text(CharSequence text) {
            mText = text;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            mMaxWidth = maxWidth;
            return this;
        }

        /** The stand-in's bubble has no arrow. */
        public Builder withArrow(boolean show) {
            return this;
        }

        public Builder typeface(Typeface typeface) {
            mTypeface = typeface;
            return this;
        }

        /** The stand-in draws no overlay over the anchor. */
        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            mFloatingAnimation = animation;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipViewImpl(context, builder);
    }

    /** Closes every tooltip shown in this context's activity. */
    public static void removeAll(Context context) {
        Activity activity = findActivity(context);
        for (TooltipViewImpl view : new ArrayList<TooltipViewImpl>(sShown)) {
            if (view.mActivity == activity)
                view.hide();
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static final class TooltipViewImpl implements TooltipView {

        private final Activity mActivity;
        private final Builder mBuilder;
        private FrameLayout mOverlay;
        private TextView mBubble;
        private ValueAnimator mFloat;
        private float mFloatRadius;
        private final Runnable mHideRunnable = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };

        TooltipViewImpl(Context context, Builder builder) {
            mActivity = findActivity(context);
            mBuilder = builder;
        }

        @Override
        public void show() {
            if (mActivity == null || mOverlay != null)
                return;
            ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();

            mBubble = new TextView(mActivity, null, 0, mBuilder.mStyleId);
            mBubble.setText(mBuilder.mText);
            if (mBuilder.mMaxWidth > 0)
                mBubble.setMaxWidth(mBuilder.mMaxWidth);
            if (mBuilder.mTypeface != null)
                mBubble.setTypeface(mBuilder.mTypeface);

            // a full-window layer: the bubble sits on it, and a touch anywhere closes it
            mOverlay = new FrameLayout(mActivity);
            mOverlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                        hide();
                    return mBuilder.mClosePolicy.mConsume;
                }
            });
            mOverlay.addView(mBubble, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            decor.addView(mOverlay, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            sShown.add(this);

            // placed whenever the layer is laid out: the anchor and the bubble have their sizes then
            mOverlay.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                        int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    place();
                }
            });
            if (mBuilder.mFloatingAnimation != null) {
                mFloatRadius = mBuilder.mFloatingAnimation.mRadiusDp * mActivity.getResources().getDisplayMetrics().density;
                mFloat = ObjectAnimator.ofFloat(mBubble, "translationY", -mFloatRadius, mFloatRadius);
                mFloat.setDuration(mBuilder.mFloatingAnimation.mDuration);
                mFloat.setRepeatMode(ValueAnimator.REVERSE);
                mFloat.setRepeatCount(ValueAnimator.INFINITE);
                mFloat.start();
            }
            if (mBuilder.mShowDuration > 0)
                mOverlay.postDelayed(mHideRunnable, mBuilder.mShowDuration);
        }

        private void place() {
            if (mOverlay == null || mBuilder.mAnchor == null)
                return;
            int[] anchor = new int[2];
            int[] overlay = new int[2];
            mBuilder.mAnchor.getLocationInWindow(anchor);
            mOverlay.getLocationInWindow(overlay);
            float anchorX = anchor[0] - overlay[0];
            float anchorY = anchor[1] - overlay[1];
            // Gravity.LEFT: to the left of the anchor, centred on it vertically
            mBubble.setX(Math.max(0f, anchorX - mBubble.getWidth()));
            mBubble.setY(Math.max(0f, anchorY + (mBuilder.mAnchor.getHeight() - mBubble.getHeight()) / 2f));
            // the float goes up and down around the placed position
            if (mFloat != null)
                mFloat.setFloatValues(mBubble.getTranslationY() - mFloatRadius, mBubble.getTranslationY() + mFloatRadius);
        }

        void hide() {
            if (mOverlay == null)
                return;
            if (mFloat != null)
                mFloat.cancel();
            mOverlay.removeCallbacks(mHideRunnable);
            ((ViewGroup) mActivity.getWindow().getDecorView()).removeView(mOverlay);
            mOverlay = null;
            sShown.remove(this);
        }
    }
}
