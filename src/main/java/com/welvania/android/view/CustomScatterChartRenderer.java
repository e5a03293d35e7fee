/*
 * Scatter renderer that adds nothing of its own. The constructor passes the chart, animator and
 * viewport handler to the library's ScatterChartRenderer, so all drawing is the library's.
 */
package com.welvania.android.view;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.ScatterDataProvider;
import com.github.mikephil.charting.renderer.ScatterChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Renderer of CustomScatterChart: the library's scatter renderer for the chart's own data.
 */
public class CustomScatterChartRenderer extends ScatterChartRenderer {

    public CustomScatterChartRenderer(ScatterDataProvider chart, ChartAnimator animator,
                                      ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }
}
