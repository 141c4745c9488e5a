/*
 * Holds the tree, the listeners and the push-key state in static fields, so data lasts only as
 * long as the process and no write reaches a server or another device, unlike Firebase, which
 * syncs each write with its servers.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database client. The database is one tree for the process:
 * nested maps sorted in Firebase's key order with String, Long, Double and Boolean leaves. A write
 * never changes a map in place but builds new maps along its path, so a snapshot keeps the data
 * as it was when taken. Listeners hear of writes on the main looper, never inside the write.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase sInstance;
    private static SortedMap<String, Object> sRoot;
    private static List<Registration> sRegistrations;
    private static long sLastPushTime;
    private static int[] sLastPushRandom;

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
        }
        return sInstance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList());
    }

    /** A listener attached at a path: exactly one of value and child is set. */
    private static class Registration {
        final List<String> path;
        final ValueEventListener value;
        final ChildEventListener child;

        Registration(List<String> path, ValueEventListener value, ChildEventListener child) {
            this.path = path;
            this.value = value;
            this.child = child;
        }
    }

    static synchronized Object read(List<String> path) {
        Object node = sRoot;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Applies each (path, tree value) pair, null removing, then tells the listeners what changed. */
    @SuppressWarnings("unchecked")
    static synchronized void write(Map<List<String>, Object> updates) {
        Object before = sRoot;
        Object after = sRoot;
        for (Map.Entry<List<String>, Object> e : updates.entrySet()) {
            after = with(after, e.getKey(), 0, e.getValue());
        }
        sRoot = (SortedMap<String, Object>) after;
        if (sRegistrations == null) {
            return;
        }
        for (Registration r : sRegistrations) {
            Object old = at(before, r.path);
            Object now = at(after, r.path);
            if (Objects.equals(old, now)) {
                continue;
            }
            if (r.value != null) {
                post(r.value, snapshot(r.path, now));
                continue;
            }
            Map<String, Object> oldChildren = children(old);
            Map<String, Object> newChildren = children(now);
            for (Map.Entry<String, Object> c : oldChildren.entrySet()) {
                if (!newChildren.containsKey(c.getKey())) {
                    postChild(r.child, 'r', snapshot(child(r.path, c.getKey()), c.getValue()), null);
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> c : newChildren.entrySet()) {
                DataSnapshot s = snapshot(child(r.path, c.getKey()), c.getValue());
                if (!oldChildren.containsKey(c.getKey())) {
                    postChild(r.child, 'a', s, previous);
                } else if (!c.getValue().equals(oldChildren.get(c.getKey()))) {
                    postChild(r.child, 'c', s, previous);
                }
                previous = c.getKey();
            }
        }
    }

    static void readOnce(List<String> path, ValueEventListener listener) {
        post(listener, snapshot(path, read(path)));
    }

    static synchronized void addValueListener(List<String> path, ValueEventListener listener) {
        registrations().add(new Registration(path, listener, null));
        readOnce(path, listener);
    }

    static synchronized void addChildListener(List<String> path, ChildEventListener listener) {
        registrations().add(new Registration(path, null, listener));
        String previous = null;
        for (Map.Entry<String, Object> c : children(read(path)).entrySet()) {
            postChild(listener, 'a', snapshot(child(path, c.getKey()), c.getValue()), previous);
            previous = c.getKey();
        }
    }

    static synchronized void removeListener(List<String> path, Object listener) {
        for (Iterator<Registration> it = registrations().iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.path.equals(path) && (r.value == listener || r.child == listener)) {
                it.remove();
            }
        }
    }

    /** A key of 8 characters of time and 12 random ones, so keys sort in the order pushed. */
    static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (sLastPushRandom == null || now != sLastPushTime) {
            sLastPushRandom = new int[12];
            Random random = new Random();
            for (int i = 0; i < 12; i++) {
                sLastPushRandom[i] = random.nextInt(64);
            }
        } else {
            // Same millisecond: count up from the last key so this one still sorts after it.
            int i = 11;
            while (i >= 0 && sLastPushRandom[i] == 63) {
                sLastPushRandom[i--] = 0;
            }
            if (i >= 0) {
                sLastPushRandom[i]++;
            }
        }
        sLastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = PUSH_CHARS.charAt(sLastPushRandom[i]);
        }
        return new String(key);
    }

    private static List<Registration> registrations() {
        if (sRegistrations == null) {
            sRegistrations = new ArrayList<>();
        }
        return sRegistrations;
    }

    private static Object at(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    /** A copy of node with value at path; empty maps vanish, as Firebase keeps no empty node. */
    @SuppressWarnings("unchecked")
    private static Object with(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        SortedMap<String, Object> map = node instanceof SortedMap
                ? new TreeMap<>((SortedMap<String, Object>) node) : Values.newNode();
        String key = path.get(index);
        Object child = with(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    static List<String> child(List<String> path, String key) {
        List<String> result = new ArrayList<>(path);
        result.add(key);
        return result;
    }

    private static DataSnapshot snapshot(List<String> path, Object value) {
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
    }

    private static void post(final ValueEventListener listener, final DataSnapshot snapshot) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private static void postChild(final ChildEventListener listener, final char event,
                                  final DataSnapshot snapshot, final String previous) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (event == 'a') {
                    listener.onChildAdded(snapshot, previous);
                } else if (event == 'c') {
                    listener.onChildChanged(snapshot, previous);
                } else {
                    listener.onChildRemoved(snapshot);
                }
            }
        });
    }
}
