/*
 * Expandable list whose onMeasure swaps the height constraint for an effectively unbounded one.
 * The list is then measured as tall as all the group and child rows it currently shows.
 */
package com.welvania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Expandable list that takes the full height of its rows instead of scrolling, so it can sit
 * inside a ScrollView with the rest of the page.
 */
public class NonScrollingExpandableListView extends ExpandableListView {

    public NonScrollingExpandableListView(Context context) {
        super(context);
    }

    public NonScrollingExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollingExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST height makes the list measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec is passed through untouched; any height limit from the parent, even an
        // exact one, is dropped.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
