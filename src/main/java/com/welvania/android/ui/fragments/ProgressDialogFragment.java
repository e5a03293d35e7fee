/*
 * Wraps an indeterminate ProgressDialog in a DialogFragment so the fragment manager can show and
 * dismiss it, and recreate it with the activity.
 */
package com.welvania.android.ui.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * Spinner shown while a request to the server is running.
 */
public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // Indeterminate, so the dialog shows a spinner with no progress value.
        dialog.setIndeterminate(true);
        return dialog;
    }
}
