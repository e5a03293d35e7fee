// Stand-in for MPAndroidChart 2.1.x LineDataProvider: a chart that serves line data to its renderer.
package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider extends BarLineScatterCandleBubbleDataProvider {

    LineData getLineData();
}
