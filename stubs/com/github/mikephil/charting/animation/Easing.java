// Stand-in for MPAndroidChart 2.1.x Easing: the easing curves the app animates charts with.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    /**
     * Only EaseOutCubic is declared here; the library's EasingOption lists many more curves.
     */
    public enum EasingOption {
        EaseOutCubic
    }

    public static TimeInterpolator getEasingFunctionFromOption(EasingOption easing) {
        switch (easing) {
            case EaseOutCubic:
            default:
                return new TimeInterpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        float t = input - 1f;
                        return t * t * t + 1f;
                    }
                };
        }
    }
}
