// Stand-in for MPAndroidChart 2.1.x ChartHighlighter: maps a touch point to the highlight of the
// nearest entry on screen.
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.utils.Transformer;

public class ChartHighlighter<T extends BarLineScatterCandleBubbleDataProvider> {

    protected T mChart;

    public ChartHighlighter(T chart) {
        mChart = chart;
    }

    /**
     * Returns the highlight of the entry whose pixel position is closest to (x, y), skipping data
     * sets with highlighting disabled, or null when there is none.
     */
    public Highlight getHighlight(float x, float y) {
        // Unlike MPAndroidChart, which first turns x into an x index and then picks the data set
        // closest in y at that index, this stub takes the entry nearest in straight-line pixel
        // distance.
        ChartData<?> data = mChart.getData();
        if (data == null)
            return null;

        Highlight closest = null;
        double closestDistance = Double.MAX_VALUE;
        float[] pt = new float[2];

        for (int i = 0; i < data.getDataSetCount(); i++) {
            DataSet<?> set = data.getDataSetByIndex(i);
            if (!set.isHighlightEnabled())
                continue;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            for (Entry e : set.getYVals()) {
                pt[0] = e.getXIndex();
                pt[1] = e.getVal();
                trans.pointValuesToPixel(pt);
                double distance = Math.hypot(pt[0] - x, pt[1] - y);
                if (distance < closestDistance) {
                    closestDistance = distance;
                    closest = new Highlight(e.getXIndex(), i);
                }
            }
        }
        return closest;
    }
}
