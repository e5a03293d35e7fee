/*
 * Creates the slide with its layout id placed in the arguments, for SlideFragment to inflate.
 */
package com.welvania.android.ui.fragments.slides;

/**
 * Intro slide A of the "generic" flavor.
 */
public class SlideA extends SlideFragment {

    public static SlideA newInstance(int layoutResId) {
        SlideA slide = new SlideA();
        slide.setArguments(layoutArguments(layoutResId));
        return slide;
    }
}
