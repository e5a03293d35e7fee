/*
 * Creates the slide with its layout id placed in the arguments, which SlideFragment inflates.
 */
package com.welvania.android.ui.fragments.slides;

/**
 * Intro slide C of every flavor but "generic".
 */
public class ChinaSlideC extends SlideFragment {

    public static ChinaSlideC newInstance(int layoutResId) {
        ChinaSlideC slide = new ChinaSlideC();
        slide.setArguments(layoutArguments(layoutResId));
        return slide;
    }
}
