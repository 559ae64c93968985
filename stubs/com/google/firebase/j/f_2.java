// Stand-in for Firebase App Indexing's index entry (under the short name the app calls), which no
// registry reached here serves: an entry holds its name.
package com.google.firebase.j;

public final class f_2 {
    public final String name;

    f_2(String name) {
        this.name = name;
    }
}
