/*
 * Drives SymptomIllustration under Robolectric with synthetic touch-downs and checks which part
 * ids reach its listener. Each tap goes through the private helper. The helper sends a single
 * ACTION_DOWN, then advances the paused main looper by a second. Any report the view posts with a
 * delay has therefore run before the next tap and before the assertions.
 */
package com.welvania.android.view;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SymptomIllustrationTest {

    /**
     * A tap is mapped to the body drawn in the view: the head above the centre, the figure's left
     * arm on the viewer's right, and nothing outside the figure. The view here is twice the
     * 720x960 reference size, so the outlines are scaled too.
     */
    @Test
    public void tapPicksBodyPartUnderFinger() {
        SymptomIllustration illustration = new SymptomIllustration(RuntimeEnvironment.getApplication());
        // Tap positions are written as the view centre (720, 960) plus twice a reference offset,
        // with y counted upward: the head point (0, 400) becomes (720, 960 - 800) = (720, 160).
        illustration.layout(0, 0, 1440, 1920);
        // Parts are collected in the order they are reported, so the asserts check both how many
        // there are and in what order.
        final List<Integer> picked = new ArrayList<>();
        illustration.setPartSelectListener(new SymptomIllustration.OnBodyPartSelectedListener() {
            @Override
            public void bodyPartSelected(int part) {
                picked.add(part);
            }
        });

        tap(illustration, 720, 960 - 2 * 400);        // centred (0, 400): head
        tap(illustration, 720 + 2 * 120, 960 - 2 * 150); // centred (120, 150): left arm
        tap(illustration, 20, 20);                     // corner: no part

        assertEquals(2, picked.size());
        assertEquals(SymptomIllustration.PART_HEAD, (int) picked.get(0));
        assertEquals(SymptomIllustration.PART_LEFT_ARM, (int) picked.get(1));
    }

    private static void tap(SymptomIllustration view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The part is reported when the 600 ms highlight ends.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
