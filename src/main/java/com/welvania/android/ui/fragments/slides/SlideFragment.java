/*
 * Holds the layout id in the arguments Bundle and inflates it when the view is created; subclasses
 * add only a factory that fills those arguments.
 */
package com.welvania.android.ui.fragments.slides;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the app intro. It shows the layout passed to its newInstance; the layout id is kept
 * in the arguments, so a recreated slide shows the same page.
 */
public abstract class SlideFragment extends Fragment {

    private static final String ARG_LAYOUT_RES_ID = "layoutResId";

    /**
     * Package-private, so only the slide classes here build these arguments; each newInstance
     * passes the result to setArguments.
     */
    static Bundle layoutArguments(int layoutResId) {
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A slide created without newInstance has no arguments, so this line fails.
        return inflater.inflate(getArguments().getInt(ARG_LAYOUT_RES_ID), container, false);
    }
}
