/*
 * A bubble entry that also records the column of its day, which the renderer and the highlighter
 * use instead of the x index.
 */
package com.welvania.android.chart;

import com.github.mikephil.charting.data.BubbleEntry;
import com.welvania.android.model.BabyMovement;

/**
 * One movement bubble. The x index counts movements, while the bubble is drawn in the column of
 * its day (dayIndex, the position of its day label; key is that day, yyyy-MM-dd). The movement
 * rides along as the entry data.
 */
public class BabyMovementEntry extends BubbleEntry {

    private int dayIndex;

    public BabyMovementEntry(int xIndex, float val, float size, String key, int dayIndex) {
        // Without a movement, the entry carries null data.
        this(xIndex, val, size, key, dayIndex, null);
    }

    /**
     * The movement becomes the BubbleEntry's data object.
     */
    public BabyMovementEntry(int xIndex, float val, float size, String key, int dayIndex, BabyMovement movement) {
        super(xIndex, val, size, movement);
        this.dayIndex = dayIndex;
    }

    public int getDayIndex() {
        return dayIndex;
    }
}
