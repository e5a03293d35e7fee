// Stand-in for FirebaseUI's IdpResponse: the outcome of a sign-in, carried in the result intent.
package com.firebase.ui.auth;

import android.content.Intent;

import java.io.Serializable;

public class IdpResponse implements Serializable {

    public static final String EXTRA_IDP_RESPONSE = "extra_idp_response";

    /** The response in a sign-in result intent, or null when there is none. */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null)
            return null;
        return (IdpResponse) resultIntent.getSerializableExtra(EXTRA_IDP_RESPONSE);
    }
}
