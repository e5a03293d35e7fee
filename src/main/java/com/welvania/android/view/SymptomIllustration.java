/*
 * Image view that maps a tap to a body region, plays an expanding and fading circle at the tap
 * point, then reports the region. init builds one polygon per region in a 720x960 reference frame
 * whose origin is the centre and whose y axis points up. On ACTION_DOWN, toCenteredAxis converts
 * the touch into that frame and getTappedPart scales each polygon to the current view size to test
 * whether it holds the point. A hit starts the shared animator: its updates grow the circle and
 * lower the paint alpha that onDraw uses, and its end callback passes the cached region to the
 * listener.
 */
package com.welvania.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.welvania.android.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.sromku.polygon.Line;
import com.sromku.polygon.Point;
import com.sromku.polygon.Polygon;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * Illustration showing Symptom details
 */
public class SymptomIllustration extends AppCompatImageView implements ValueAnimator.AnimatorUpdateListener {

    public static final int PART_NONE = -1;
    public static final int PART_HEAD = 1;
    public static final int PART_THROAT = 2;
    public static final int PART_LEFT_ARM = 3;
    public static final int PART_RIGHT_ARM = 4;
    public static final int PART_LEGS = 5;
    public static final int PART_CHEST = 6;
    public static final int PART_ABDOMEN = 7;
    public static final int PART_LOWER_BODY = 8;
    public static final int PART_ARMS = 99;

    /**
     * Source-retained marker for int values that hold one of the PART_ constants; it has no
     * members, so it does not limit which ints are accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BodyPart {

    }
    /*UI*/
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Region id mapped to its polygon in reference coordinates; filled once in init and only read
     * afterwards, so getTappedPart builds scaled copies on each tap instead of changing these.
     */
    HashMap<Integer, Polygon> partsMap;
    /**
     * A single animator from 0 to 1 is reused for every hit and reconfigured on each ACTION_DOWN
     * that lands on a region.
     */
    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    private TouchHighlight highlight;
    private OnBodyPartSelectedListener partSelectListener;
    /**
     * Set on every ACTION_DOWN, misses included, and read again when the animation ends.
     */
    private int tappedBodyPart = PART_NONE;

    public SymptomIllustration(Context context) {
        super(context);
        init();
    }

    public SymptomIllustration(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SymptomIllustration(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor, so each instance holds the same eight polygons; the two arm
     * polygons mirror each other across x = 0.
     */
    private void init() {
        paint.setColor(getResources().getColor(R.color.welvania_primary_pink_light));
        paint.setStyle(Paint.Style.FILL);

        partsMap = new HashMap<>();

        Polygon head = Polygon.Builder()
                .addVertex(new Point(-80, 470))
                .addVertex(new Point(80, 470))
                .addVertex(new Point(80, 315))
                .addVertex(new Point(-80, 315))
                .build();

        Polygon leftHand = Polygon.Builder()
                .addVertex(new Point(70, 285))
                .addVertex(new Point(100, 282))
                .addVertex(new Point(220, -50))
                .addVertex(new Point(190, -70))
                .addVertex(new Point(70, 140))
                .build();

        Polygon rightHand = Polygon.Builder()
                .addVertex(new Point(-70, 285))
                .addVertex(new Point(-100, 282))
                .addVertex(new Point(-220, -50))
                .addVertex(new Point(-190, -70))
                .addVertex(new Point(-70, 140))
                .build();

        Polygon legs = Polygon.Builder()
                .addVertex(new Point(-70, -190))
                .addVertex(new Point(70, -190))
                .addVertex(new Point(30, -470))
                .addVertex(new Point(-30, -470))
                .build();

        Polygon chest = Polygon.Builder()
                .addVertex(new Point(-70, 275))
                .addVertex(new Point(70, 275))
                .addVertex(new Point(70, 140))
                .addVertex(new Point(-70, 140))
                .build();

        Polygon throat = Polygon.Builder()
                .addVertex(new Point(-55, 315))
                .addVertex(new Point(55, 315))
                .addVertex(new Point(55, 270))
                .addVertex(new Point(-55, 270))
                .build();

        Polygon abdomen = Polygon.Builder()
                .addVertex(new Point(-75, 145))
                .addVertex(new Point(75, 145))
                .addVertex(new Point(75, 0))
                .addVertex(new Point(-75, 0))
                .build();

        Polygon lowerbody = Polygon.Builder()
                .addVertex(new Point(-105, 0))
                .addVertex(new Point(105, 0))
                .addVertex(new Point(105, -190))
                .addVertex(new Point(-105, -190))
                .build();

        // Some polygons share edges or overlap (chest spans y 140 to 275, abdomen 0 to 145, throat
        // 270 to 315), so a point in an overlap goes to whichever entry the HashMap iteration in
        // getTappedPart reaches first.
        partsMap.put(PART_HEAD, head);
        partsMap.put(PART_RIGHT_ARM, rightHand);
        partsMap.put(PART_LEFT_ARM, leftHand);
        partsMap.put(PART_LEGS, legs);
        partsMap.put(PART_CHEST, chest);
        partsMap.put(PART_THROAT, throat);
        partsMap.put(PART_ABDOMEN, abdomen);
        partsMap.put(PART_LOWER_BODY, lowerbody);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Null until the first hit; after that the last highlight is kept and drawn with whatever
        // alpha the paint currently holds.
        if (highlight != null) {
            canvas.drawCircle(highlight.centerX, highlight.centerY, highlight.radius, paint);
        }
    }

    /**
     * Example: a value of 0.5 gives radius 250 px and alpha (int) 127.5 = 127; at 1 the circle is
     * 500 px and fully transparent. highlight is assigned before start, so it is non-null here.
     */
    @Override public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        highlight.radius = 500 * value;
        paint.setAlpha((int) ((1 - value) * 255));
        invalidate();
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // Reset to opaque on every touch event, because onAnimationUpdate leaves the alpha at 0
        // when a run finishes.
        paint.setAlpha(255);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();

                Point touchCenterAfins = toCenteredAxis(x, y);
                tappedBodyPart = getTappedPart(touchCenterAfins); //Cache tapped spot to pass to listeners
                if (tappedBodyPart != PART_NONE) {
                    // The highlight keeps raw view pixels rather than the centred frame, because
                    // onDraw draws in view coordinates.
                    highlight = new TouchHighlight(x, y, 1f);
                    animator.setDuration(600);
                    animator.setInterpolator(interpolator);
                    //Drop listeners of earlier taps so each tap notifies only once
                    animator.removeAllUpdateListeners();
                    animator.removeAllListeners();
                    animator.addUpdateListener(this);
                    // The end callback reads tappedBodyPart when the animation ends, so it reports
                    // the region of the latest ACTION_DOWN and sends nothing if that touch missed.
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            //Notify listener if we were tapping on something
                            if (partSelectListener != null  && tappedBodyPart != PART_NONE) {
                                partSelectListener.bodyPartSelected(tappedBodyPart);
                            }
                        }
                    });
                    animator.start();
                    handled = true;
                }
                break;
        }
        // Returning true on a hit keeps the rest of the gesture coming to this view; a miss falls
        // back to the superclass result.
        return super.onTouchEvent(event) || handled;
    }

    /**
     * Handle tapping on the view
     *
     * @param centeredAxis point that was tapped on (After mapping to centered axis)
     */
    private void handleBodyPartTap(Point centeredAxis) {
        // Reports synchronously with no animation, and the listener receives PART_NONE when the
        // point hits no region.
        if (partSelectListener != null) {
            partSelectListener.bodyPartSelected(getTappedPart(centeredAxis));
        }
    }

    /**
     * Check if the tapped spot is within the Polygon that defines particular body parts
     *
     * @param center touched point
     * @return body part tapped
     */
    @BodyPart
    private int getTappedPart(Point center) {
        // Returns the key of the first polygon that contains the point, or PART_NONE when none
        // does.
        for (Map.Entry<Integer, Polygon> entry : partsMap.entrySet()) {
            //create a polygon scaled from the 720x960 reference size to the view size
            Polygon.Builder builder = Polygon.Builder();
            for (Line line : entry.getValue().getSides()) {
                // Taking each side's start point gives every vertex once, in the original order.
                // Example: on a 1080x1440 view the head corner (80, 470) becomes (120, 705).
                float _x = (line.getStart().x * getWidth() / 720);
                float _y = (line.getStart().y * getHeight() / 960);
                Point _point = new Point(_x, _y);
                builder.addVertex(_point);
            }
            Polygon translatedPolygon = builder.build();
            if (translatedPolygon.contains(center)) {
                return entry.getKey();
            }
        }

        return PART_NONE;
    }

    /**
     * Maps a view point to an axis with the view center as origin and the y-axis pointing upwards
     *
     * @param x x-axis position of swipe/touch event
     * @param y y-axis position of swipe/touch event
     * @return A transformed point translated and moved to center as origin
     */
    private Point toCenteredAxis(int x, int y) {
        // Example on a 720x960 view: touch (360, 100) maps to (0, 380), inside the head; touch
        // (360, 700) maps to (0, -220), inside the legs.
        float _height = getHeight();
        float _width = getWidth();

        //1. Normalize the x-axis from 0->This.width to -This.width/2 -> This.width/2
        float _x = (x - (_width / 2));
        //2. Normalize the y-axis from 0->This.height to This.height/2 -> -This.height/2

        float _y;
        // Both branches equal height/2 - y; the split only spells out the sign for points above
        // and below the centre line.
        if (y < _height / 2) {
            _y = (_height / 2) - y;
        } else {
            _y = (y - ((_height) / 2)) * -1;
        }

        return new Point(_x, _y);
    }

    /**
     * Replacing the listener while an animation runs sends that tap to the new listener, since the
     * end callback reads the field at that point.
     */
    public void setPartSelectListener(OnBodyPartSelectedListener partSelectListener) {
        this.partSelectListener = partSelectListener;
    }

    public interface OnBodyPartSelectedListener {
        /**
         * Callback method indicating the body part that was selected
         *
         * @param partSelected identifier of body part selected
         */
        void bodyPartSelected(@BodyPart int partSelected);
    }

    /**
     * Private model class for drawing the touch radiating circle
     */
    private static class TouchHighlight {
        /*Radius of expanding circle*/
        float radius;

        /*Center of touch*/
        int centerX, centerY;

        /**
         * Created with radius 1 on each hit; onAnimationUpdate then overwrites the radius on every
         * frame while the centre stays fixed.
         */
        public TouchHighlight(int centerX, int centerY, float radius) {
            this.radius = radius;
            this.centerX = centerX;
            this.centerY = centerY;
        }

        @Override public String toString() {
            return "TouchHighlight{" +
                    "radius=" + radius +
                    ", centerX=" + centerX +
                    ", centerY=" + centerY +
                    '}';
        }
    }
}
