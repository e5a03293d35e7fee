/*
 * Draws a bullet for a paragraph span. Android asks getLeadingMargin for the indent of every line
 * and calls drawLeadingMargin for each line. The dot is painted only on the line where the span
 * starts, centred between that line's top and bottom.
 */
package com.welvania.android.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * Bullet for the fun-fact points: a filled dot in the text colour before the first line, with the
 * text indented past it.
 */
public class BonzunSpan implements LeadingMarginSpan {

    private static final int BULLET_RADIUS = 6;
    private static final int GAP_WIDTH = 24;

    /**
     * Every line gets the same width, first or not, so wrapped lines line up with the text of the
     * first line: 2 * 6 + 24 = 36 pixels.
     */
    @Override
    public int getLeadingMargin(boolean first) {
        return 2 * BULLET_RADIUS + GAP_WIDTH;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout l) {
        // Only the line where the span starts gets the dot.
        if (((Spanned) text).getSpanStart(this) == start) {
            Paint.Style style = p.getStyle();
            p.setStyle(Paint.Style.FILL);
            // x is the edge of the margin and dir is +1 or -1 with the paragraph direction, so the
            // centre lies one radius inward: x = 0 and dir = 1 put it at 6.
            c.drawCircle(x + dir * BULLET_RADIUS, (top + bottom) / 2f, BULLET_RADIUS, p);
            // The paint is shared with the text, so its style is put back after the fill.
            p.setStyle(style);
        }
    }
}
