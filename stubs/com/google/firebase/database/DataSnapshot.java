package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database snapshot: the data at one location as it was when
 * read (see FirebaseDatabase; the tree is never changed in place, so this needs no copy).
 */
public class DataSnapshot {
    private final String mKey;
    private final Object mNode;

    DataSnapshot(String key, Object node) {
        mKey = key;
        mNode = node;
    }

    public boolean exists() {
        return mNode != null;
    }

    public String getKey() {
        return mKey;
    }

    /** String, Long, Double, Boolean, Map, or List when the child keys are 0..n; null if absent. */
    public Object getValue() {
        return Values.plain(mNode);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) Values.fromTree(mNode, valueType);
    }

    public DataSnapshot child(String path) {
        Object node = mNode;
        String key = mKey;
        for (String k : Values.split(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(k) : null;
            key = k;
        }
        return new DataSnapshot(key, node);
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mNode instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) mNode).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return mNode instanceof Map ? ((Map<?, ?>) mNode).size() : 0;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + mKey + ", value = " + getValue() + " }";
    }
}
