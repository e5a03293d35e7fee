// Stand-in for MPAndroidChart 2.1.x ScatterDataProvider: a chart that serves scatter data to its renderer.
package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.ScatterData;

public interface ScatterDataProvider extends BarLineScatterCandleBubbleDataProvider {

    ScatterData getScatterData();
}
