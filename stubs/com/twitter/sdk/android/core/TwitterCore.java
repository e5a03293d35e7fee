// Stand-in for Twitter core's TwitterCore kit: holds the auth config; there is never a signed-in
// session, so logOut has nothing to end.
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit {

    private final TwitterAuthConfig mAuthConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        mAuthConfig = authConfig;
    }

    /** The kit started with Fabric.with, or null before that. */
    public static TwitterCore getInstance() {
        return Fabric.getKit(TwitterCore.class);
    }

    public TwitterAuthConfig getAuthConfig() {
        return mAuthConfig;
    }

    /**
     * Does nothing here; Twitter Kit clears the active session.
     */
    public void logOut() {
    }
}
