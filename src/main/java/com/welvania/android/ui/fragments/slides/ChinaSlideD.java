/*
 * Creates the slide with its layout id placed in the arguments, which SlideFragment inflates.
 */
package com.welvania.android.ui.fragments.slides;

/**
 * Intro slide D of every flavor but "generic".
 */
public class ChinaSlideD extends SlideFragment {

    public static ChinaSlideD newInstance(int layoutResId) {
        ChinaSlideD slide = new ChinaSlideD();
        slide.setArguments(layoutArguments(layoutResId));
        return slide;
    }
}
