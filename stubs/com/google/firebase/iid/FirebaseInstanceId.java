package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID: one random token, made on first use and kept for the
 * process.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId sInstance;
    private static String sToken;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        synchronized (FirebaseInstanceId.class) {
            if (sToken == null) {
                sToken = UUID.randomUUID().toString().replace("-", "");
            }
            return Tasks.forResult(new InstanceIdResult(sToken));
        }
    }
}
