// Stand-in for FirebaseUI's AuthUI (2.x/3.x API): builds the intent that asks for a sign-in with
// the given providers. No screen answers it here, so it signs no one in.
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {

    public static final String PHONE_VERIFICATION_PROVIDER = "phone";

    /** Intent action of the sign-in request, and the extra listing the providers' ids. */
    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";
    public static final String EXTRA_PROVIDERS = "com.firebase.ui.auth.PROVIDERS";

    private static AuthUI sInstance;

    public static synchronized AuthUI getInstance() {
        if (sInstance == null)
            sInstance = new AuthUI();
        return sInstance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {

        private final String mProviderId;

        private IdpConfig(String providerId) {
            mProviderId = providerId;
        }

        public String getProviderId() {
            return mProviderId;
        }

        public static class Builder {

            private final String mProviderId;

            public Builder(String providerId) {
                mProviderId = providerId;
            }

            public IdpConfig build() {
                return new IdpConfig(mProviderId);
            }
        }
    }

    public class SignInIntentBuilder {

        private List<IdpConfig> mProviders = new ArrayList<IdpConfig>();

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            mProviders = idpConfigs;
            return this;
        }

        public Intent build() {
            ArrayList<String> providerIds = new ArrayList<String>();
            for (IdpConfig config : mProviders)
                providerIds.add(config.getProviderId());
            // Only the action and extra are set; the library's intent names its own sign-in
            // activity.
            return new Intent(ACTION_SIGN_IN).putStringArrayListExtra(EXTRA_PROVIDERS, providerIds);
        }
    }
}
