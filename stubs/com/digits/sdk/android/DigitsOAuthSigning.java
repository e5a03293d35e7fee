// Stand-in for Digits' DigitsOAuthSigning: builds the OAuth Echo headers a server uses to verify a
// Digits user (consumer key and user token, unsigned).
package com.digits.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.util.HashMap;
import java.util.Map;

public class DigitsOAuthSigning {

    private static final String VERIFY_CREDENTIALS_URL = "https://api.digits.com/1.1/sdk/account.json";

    private final TwitterAuthConfig mAuthConfig;
    private final TwitterAuthToken mAuthToken;

    public DigitsOAuthSigning(TwitterAuthConfig authConfig, TwitterAuthToken authToken) {
        mAuthConfig = authConfig;
        mAuthToken = authToken;
    }

    public Map<String, String> getOAuthEchoHeadersForVerifyCredentials() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Auth-Service-Provider", VERIFY_CREDENTIALS_URL);
        // Holds no oauth_signature, nonce or timestamp, which the library's header carries.
        headers.put("X-Verify-Credentials-Authorization", "OAuth oauth_consumer_key=\""
                + mAuthConfig.getConsumerKey() + "\", oauth_token=\"" + mAuthToken.token
                + "\", oauth_version=\"1.0\"");
        return headers;
    }
}
