/*
 * Maps animation time to a value that starts at 0, swings past 1 and settles there: one minus a
 * cosine wave scaled by a decaying exponential.
 */
package com.welvania.android.utils;

import android.view.animation.Interpolator;

/**
 * Overshoots and settles on 1 like a damped spring. The first value sets how fast the swing dies
 * down (smaller settles sooner) and the second how often it swings.
 */
public class BounceInterpolator implements Interpolator {

    private double mAmplitude = 1;
    private double mFrequency = 10;

    public BounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // At time 0 this is -1 * 1 * 1 + 1 = 0. As time grows, e^(-time/mAmplitude) shrinks toward
        // 0, so the result closes in on 1.
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
