package com.google.firebase.iid;

/**
 * Stand-in for Firebase Instance ID's result: the token the push server would address this app
 * instance by (see FirebaseInstanceId).
 */
public class InstanceIdResult {
    private final String mToken;

    InstanceIdResult(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
