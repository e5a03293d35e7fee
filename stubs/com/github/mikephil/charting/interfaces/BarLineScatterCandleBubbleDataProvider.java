// Stand-in for MPAndroidChart 2.1.x BarLineScatterCandleBubbleDataProvider: what renderers and
// highlighters read from a bar-line chart.
package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.Transformer;

public interface BarLineScatterCandleBubbleDataProvider {

    ChartData<?> getData();

    Transformer getTransformer(AxisDependency axis);

    int getLowestVisibleXIndex();

    int getHighestVisibleXIndex();

    float getXChartMin();

    float getXChartMax();

    float getYChartMin();

    float getYChartMax();

    int getXValCount();
}
