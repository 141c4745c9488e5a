package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database reference: a path into the process's one tree (see
 * FirebaseDatabase). Writes apply at once and return Tasks that have succeeded.
 */
public class DatabaseReference {
    private final List<String> mPath;

    DatabaseReference(List<String> path) {
        mPath = path;
    }

    /** path may hold several keys separated by '/'. */
    public DatabaseReference child(String path) {
        List<String> keys = new ArrayList<>(mPath);
        keys.addAll(Values.split(path));
        return new DatabaseReference(keys);
    }

    /** A child with a new unique key; keys made later sort after it. */
    public DatabaseReference push() {
        return new DatabaseReference(FirebaseDatabase.child(mPath, FirebaseDatabase.pushKey()));
    }

    /** Replaces the data here; null removes it. */
    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(Collections.singletonMap(mPath, Values.toTree(value)));
        return Tasks.forResult(null);
    }

    /** Sets each listed child, whose key may be a path below this one; others stay. */
    public Task<Void> updateChildren(Map<String, Object> children) {
        Map<List<String>, Object> updates = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children.entrySet()) {
            updates.put(child(e.getKey()).mPath, Values.toTree(e.getValue()));
        }
        FirebaseDatabase.write(updates);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Answers once, with the data as it is now. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.readOnce(mPath, listener);
    }

    /** Answers now, then after every write that changes the data here. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.addValueListener(mPath, listener);
        return listener;
    }

    /** onChildAdded for each child there now, then an event for each child a write adds, changes or removes. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.addChildListener(mPath, listener);
        return listener;
    }

    /** Detaches a listener added here; it hears of no later write. */
    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.removeListener(mPath, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        FirebaseDatabase.removeListener(mPath, listener);
    }
}
