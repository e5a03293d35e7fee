/*
 * Creates the slide with its layout id placed in the arguments, for SlideFragment to inflate.
 */
package com.welvania.android.ui.fragments.slides;

/**
 * Intro slide B of the "generic" flavor.
 */
public class SlideB extends SlideFragment {

    public static SlideB newInstance(int layoutResId) {
        SlideB slide = new SlideB();
        slide.setArguments(layoutArguments(layoutResId));
        return slide;
    }
}
