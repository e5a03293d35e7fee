/*
 * Frame layout that turns off child clipping when built, from code or from a layout. A child such
 * as a pager can then draw content beyond its own bounds, within this frame.
 */
package com.welvania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that holds the week pager and lets the neighbouring pages show beside the current one.
 */
public class PagerContainer extends FrameLayout {

    public PagerContainer(Context context) {
        super(context);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Pages outside the pager's own bounds stay visible.
        setClipChildren(false);
    }
}
