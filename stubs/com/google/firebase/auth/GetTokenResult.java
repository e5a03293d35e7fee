// Stand-in for Firebase Auth's GetTokenResult: a fetched ID token.
package com.google.firebase.auth;

public class GetTokenResult {

    private final String mToken;

    public GetTokenResult(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
