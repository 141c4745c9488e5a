package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config. The server side is a map in this process that a run or a
 * test fills through setServerValue (as the console would); fetch copies it, activateFetched makes
 * the copy current, and the getters read the current values.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig sInstance;
    private static FirebaseRemoteConfigSettings sSettings;
    private static Map<String, String> sServerValues;
    private static Map<String, String> sFetched;
    private static Map<String, String> sActive;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    /**
     * Server side, not part of the client: stands for setting a parameter in the console. The one
     * member here that the app does not call.
     */
    public static synchronized void setServerValue(String key, String value) {
        if (sServerValues == null) {
            sServerValues = new HashMap<>();
        }
        sServerValues.put(key, value);
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        sSettings = settings;
    }

    public Task<Void> fetch() {
        return fetch(0);
    }

    /** Every fetch reaches the server here, so the cache expiration does not matter. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        synchronized (FirebaseRemoteConfig.class) {
            sFetched = sServerValues == null ? new HashMap<String, String>() : new HashMap<>(sServerValues);
        }
        return Tasks.forResult(null);
    }

    /** Makes the last fetched values current; false when nothing new was fetched. */
    public boolean activateFetched() {
        synchronized (FirebaseRemoteConfig.class) {
            if (sFetched == null) {
                return false;
            }
            sActive = sFetched;
            sFetched = null;
            return true;
        }
    }

    /** 0 when the key is unset or not a number. */
    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "" when the key is unset. */
    public String getString(String key) {
        Map<String, String> active = sActive;
        String value = active == null ? null : active.get(key);
        return value == null ? "" : value;
    }
}
