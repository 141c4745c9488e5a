package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's sign-in result (see FirebaseAuth).
 */
public class AuthResult {
    private final FirebaseUser mUser;

    AuthResult(FirebaseUser user) {
        mUser = user;
    }

    public FirebaseUser getUser() {
        return mUser;
    }
}
