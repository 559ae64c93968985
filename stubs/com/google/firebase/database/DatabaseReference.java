// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the in-memory tree of
// FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String key) {
        // Accepts any key; Firebase's child rejects '.', '#', '$', '[' and ']'.
        return new DatabaseReference(database, path.isEmpty() ? key : path + "/" + key);
    }

    /** Everything is in memory already, so there is nothing to keep synced. */
    public void keepSynced(boolean keepSynced) {
    }

    /** The listener hears the node's value now and again after every change at or below it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    /** Replaces the node's value; null removes it. */
    public void setValue(Object value) {
        database.setValue(path, value);
    }
}
