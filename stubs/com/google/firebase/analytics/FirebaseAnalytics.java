// Stand-in for Firebase Analytics, which no registry reached here serves: it keeps the names of the
// logged events in memory and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /** The names of the logged events, oldest first. */
    public final List<String> events = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Keeps only the name and ignores params; Firebase Analytics logs both.
     */
    public void logEvent(String name, Bundle params) {
        events.add(name);
    }
}
