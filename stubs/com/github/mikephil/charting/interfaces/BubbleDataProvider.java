// Stand-in for MPAndroidChart 2.1.x BubbleDataProvider: a chart that serves bubble data to its renderer.
package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.BubbleData;

public interface BubbleDataProvider extends BarLineScatterCandleBubbleDataProvider {

    BubbleData getBubbleData();
}
