// Stand-in for Firebase Realtime Database's DataSnapshot: a node's value at one moment.
package com.google.firebase.database;

import java.util.Map;

/**
 * Offers no getKey or getChildren, unlike Firebase's snapshot.
 */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** A node with children is a Map of its children's values; whole numbers are Longs. */
    public Object getValue() {
        return value;
    }
}
