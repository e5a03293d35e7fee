/*
 * ListView that measures itself at the full height of its rows by replacing the height spec in
 * onMeasure. Only the constructor used by layout inflation exists.
 */
package com.welvania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that is as tall as all its rows, for use inside a scroll view: the page scrolls, not the
 * list.
 */
public class NonScrollingListView extends ListView {

    public NonScrollingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest height a measure spec can carry, so every row is measured and shown.
        int expandedHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MAX_VALUE is shifted right by two because a measure spec keeps its mode in the top two
        // bits.
        super.onMeasure(widthMeasureSpec, expandedHeightSpec);
    }
}
