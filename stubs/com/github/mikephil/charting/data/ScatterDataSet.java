// Stand-in for MPAndroidChart 2.1.x ScatterDataSet: the shape and size of a scatter chart's points.
package com.github.mikephil.charting.data;

import android.content.res.Resources;

import com.github.mikephil.charting.charts.ScatterChart.ScatterShape;

import java.util.List;

public class ScatterDataSet extends DataSet<Entry> {

    private ScatterShape mScatterShape = ScatterShape.SQUARE;
    private float mShapeSize;

    public ScatterDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
        mShapeSize = dp(15f);
    }

    private static float dp(float value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }

    public void setScatterShape(ScatterShape shape) {
        mScatterShape = shape;
    }

    public ScatterShape getScatterShape() {
        return mScatterShape;
    }

    /** Shape size (width) in dp. */
    public void setScatterShapeSize(float size) {
        mShapeSize = dp(size);
    }

    public float getScatterShapeSize() {
        return mShapeSize;
    }
}
