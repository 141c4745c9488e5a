/*
 * Keeps topics only in a process-local set and returns a finished Task; FCM subscribes through its
 * server.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Cloud Messaging's topic subscriptions: the topics this app instance is
 * subscribed to, kept for the process in sTopics.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging sInstance;
    private static Set<String> sTopics;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (FirebaseMessaging.class) {
            if (sTopics == null) {
                sTopics = new HashSet<>();
            }
            sTopics.add(topic);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        synchronized (FirebaseMessaging.class) {
            if (sTopics != null) {
                sTopics.remove(topic);
            }
        }
        return Tasks.forResult(null);
    }
}
