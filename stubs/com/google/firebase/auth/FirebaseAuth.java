// Stand-in for Firebase Auth's FirebaseAuth: there is no Firebase project to sign in with, so no
// user is ever signed in.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static FirebaseAuth sInstance;

    private FirebaseUser mCurrentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null)
            sInstance = new FirebaseAuth();
        return sInstance;
    }

    /** The signed-in user, or null. */
    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public void signOut() {
        mCurrentUser = null;
    }
}
