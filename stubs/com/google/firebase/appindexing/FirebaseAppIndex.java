// Stand-in for Firebase App Indexing's index: getInstance() gives the app's index, and
// update(entries) updates it. It keeps the entries of the last update in memory.
package com.google.firebase.appindexing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FirebaseAppIndex {
    private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();

    /** The entries of the last update. */
    public final List<Indexable> entries = new ArrayList<>();

    public static FirebaseAppIndex getInstance() {
        return INSTANCE;
    }

    public void update(Indexable... update) {
        // Clears old entries; Firebase's update only adds or replaces these.
        entries.clear();
        entries.addAll(Arrays.asList(update));
    }
}
