// Stand-in for Firebase App Indexing's index entry, which no registry reached here serves: an
// entry holds its name, and Indexable.Builder names and builds one.
package com.google.firebase.appindexing;

/**
 * Holds only a name; Firebase's Indexable also carries a URL.
 */
public final class Indexable {
    public final String name;

    Indexable(String name) {
        this.name = name;
    }

    public static final class Builder {
        private String name;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Indexable build() {
            return new Indexable(name);
        }
    }
}
