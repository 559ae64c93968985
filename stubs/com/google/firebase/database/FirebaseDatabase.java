// Stand-in for Firebase Realtime Database, which no registry reached here serves: a small
// in-memory tree that stores what is set on it and tells the listeners on a node when that node or
// anything below it changes. Nothing is synced anywhere.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final HashMap<String, Object> root = new HashMap<>();
    private final Map<String, List<ValueEventListener>> listeners = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    Object valueAt(String path) {
        Object node = root;
        for (String key : keys(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    void setValue(String path, Object value) {
        Object stored = stored(value);
        String[] keys = keys(path);
        if (keys.length == 0) {
            root.clear();
            if (stored instanceof Map) root.putAll((Map<String, Object>) stored);
        } else {
            HashMap<String, Object> node = root;
            for (int i = 0; i < keys.length - 1; i++) {
                if (!(node.get(keys[i]) instanceof HashMap)) node.put(keys[i], new HashMap<String, Object>());
                node = (HashMap<String, Object>) node.get(keys[i]);
            }
            if (stored == null) node.remove(keys[keys.length - 1]);
            else node.put(keys[keys.length - 1], stored);
        }
        // The listeners on the node itself, on the nodes above it and on those below it all see a change.
        for (Map.Entry<String, List<ValueEventListener>> entry : new ArrayList<>(listeners.entrySet())) {
            if (contains(entry.getKey(), path) || contains(path, entry.getKey())) {
                for (ValueEventListener listener : new ArrayList<>(entry.getValue())) {
                    // Listeners are called synchronously inside this write and onCancelled is
                    // never called, whereas Firebase delivers events asynchronously on the main
                    // thread.
                    listener.onDataChange(new DataSnapshot(valueAt(entry.getKey())));
                }
            }
        }
    }

    void addListener(String path, ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        if (list == null) listeners.put(path, list = new ArrayList<>());
        list.add(listener);
        // The first snapshot is delivered before this method returns, while Firebase delivers it
        // later on the main thread.
        listener.onDataChange(new DataSnapshot(valueAt(path)));
    }

    void removeListener(String path, ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        if (list != null) list.remove(listener);
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private static boolean contains(String outer, String inner) {
        return outer.isEmpty() || inner.equals(outer) || inner.startsWith(outer + "/");
    }

    /** Maps become HashMaps and whole numbers Longs, the types that the database hands out. */
    private static Object stored(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = stored(entry.getValue());
                if (child != null) map.put(String.valueOf(entry.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        // Floats are kept as Floats here, whereas Firebase hands them back as Doubles.
        return value;
    }
}
