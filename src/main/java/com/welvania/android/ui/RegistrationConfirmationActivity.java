/*
 * Hosts one fragment directly in the window's content view, with no layout of its own, and ignores
 * the fragment's Uri callbacks.
 */
package com.welvania.android.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welvania.android.ui.fragments.v2.RegistrationConfirmationFragment;

/**
 * Shows RegistrationConfirmationFragment, where a newly registered user enters the confirmation
 * code. The fragment does the rest: it finishes this activity and opens the next screen.
 */
public class RegistrationConfirmationActivity extends AppCompatActivity
        implements RegistrationConfirmationFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new RegistrationConfirmationFragment())
                    .commit();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
