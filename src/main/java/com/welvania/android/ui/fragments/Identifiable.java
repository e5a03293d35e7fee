/*
 * Declares one method through which an implementer exposes an integer identifier.
 */
package com.welvania.android.ui.fragments;

public interface Identifiable {
    int getIdentifier();
}
