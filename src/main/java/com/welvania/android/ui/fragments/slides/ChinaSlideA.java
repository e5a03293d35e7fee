/*
 * Creates the slide with its layout id placed in the arguments, which SlideFragment inflates.
 */
package com.welvania.android.ui.fragments.slides;

/**
 * Intro slide A of every flavor but "generic".
 */
public class ChinaSlideA extends SlideFragment {

    public static ChinaSlideA newInstance(int layoutResId) {
        ChinaSlideA slide = new ChinaSlideA();
        slide.setArguments(layoutArguments(layoutResId));
        return slide;
    }
}
