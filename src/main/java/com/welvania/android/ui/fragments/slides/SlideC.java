/*
 * Creates the slide with its layout id placed in the arguments, for SlideFragment to inflate.
 */
package com.welvania.android.ui.fragments.slides;

/**
 * Intro slide C of the "generic" flavor.
 */
public class SlideC extends SlideFragment {

    public static SlideC newInstance(int layoutResId) {
        SlideC slide = new SlideC();
        slide.setArguments(layoutArguments(layoutResId));
        return slide;
    }
}
