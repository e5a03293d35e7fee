/*
 * Creates the slide with its layout id placed in the arguments, which SlideFragment inflates.
 */
package com.welvania.android.ui.fragments.slides;

/**
 * Intro slide B of every flavor but "generic".
 */
public class ChinaSlideB extends SlideFragment {

    public static ChinaSlideB newInstance(int layoutResId) {
        ChinaSlideB slide = new ChinaSlideB();
        slide.setArguments(layoutArguments(layoutResId));
        return slide;
    }
}
