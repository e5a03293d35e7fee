/*
 * Declares a single back-press callback that answers with a boolean.
 */
package com.welvania.android.ui.fragments;

public interface ActivityBackPressListener {
    boolean onBackPressed();
}
