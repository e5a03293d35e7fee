/*
 * Creates the slide with its layout id placed in the arguments, for SlideFragment to inflate.
 */
package com.welvania.android.ui.fragments.slides;

/**
 * Intro slide D of the "generic" flavor.
 */
public class SlideD extends SlideFragment {

    public static SlideD newInstance(int layoutResId) {
        SlideD slide = new SlideD();
        slide.setArguments(layoutArguments(layoutResId));
        return slide;
    }
}
