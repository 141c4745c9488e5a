package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's client settings (see FirebaseRemoteConfig); the app sets
 * none, so the defaults hold.
 */
public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
