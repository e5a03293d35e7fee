// Stand-in for MPAndroidChart 2.1.x Transformer: converts chart values (x index, y value) to pixels
// in the content rectangle and back, for the visible part of the chart.
package com.github.mikephil.charting.utils;

/**
 * Values map straight onto the content rectangle; the library also applies the viewport's zoom and
 * pan matrix and axis inversion, which this stub ignores.
 */
public class Transformer {

    protected ViewPortHandler mViewPortHandler;

    private float mXMin = 0f;
    private float mDeltaX = 1f;
    private float mYMin = 0f;
    private float mDeltaY = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Maps x values from xChartMin over deltaX and y values from yChartMin over deltaY onto the content. */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXMin = xChartMin;
        mDeltaX = deltaX != 0f ? deltaX : 1f;
        mYMin = yChartMin;
        mDeltaY = deltaY != 0f ? deltaY : 1f;
    }

    /** Converts (x, y) value pairs in place to pixel pairs. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = mViewPortHandler.contentLeft() + (pts[i] - mXMin) / mDeltaX * mViewPortHandler.contentWidth();
            pts[i + 1] = mViewPortHandler.contentBottom() - (pts[i + 1] - mYMin) / mDeltaY * mViewPortHandler.contentHeight();
        }
    }

    /** Converts pixel pairs in place to (x, y) value pairs. */
    public void pixelsToValue(float[] pixels) {
        float width = mViewPortHandler.contentWidth() != 0f ? mViewPortHandler.contentWidth() : 1f;
        float height = mViewPortHandler.contentHeight() != 0f ? mViewPortHandler.contentHeight() : 1f;
        for (int i = 0; i + 1 < pixels.length; i += 2) {
            pixels[i] = mXMin + (pixels[i] - mViewPortHandler.contentLeft()) / width * mDeltaX;
            pixels[i + 1] = mYMin + (mViewPortHandler.contentBottom() - pixels[i + 1]) / height * mDeltaY;
        }
    }
}
