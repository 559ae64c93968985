// Stand-in for Firebase App Indexing's index (under the short names the app calls): a.a() gives
// the app's index, and a(entries) updates it. It keeps the entries of the last update in memory.
package com.google.firebase.j;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class a {
    private static final a INSTANCE = new a();

    /** The entries of the last update. */
    public final List<f_2> entries = new ArrayList<>();

    public static a a() {
        return INSTANCE;
    }

    public void a(f_2... update) {
        entries.clear();
        entries.addAll(Arrays.asList(update));
    }
}
