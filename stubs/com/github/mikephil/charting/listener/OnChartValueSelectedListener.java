// Stand-in for MPAndroidChart 2.1.x OnChartValueSelectedListener: told when a value is selected
// (by a tap or highlightValue) or when the selection is cleared.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
