// Stand-in for Firebase App Indexing's entry builder (under the short names the app calls):
// g.c.a() gives a builder, a(name) names the entry and a() builds it.
package com.google.firebase.j;

public final class g {
    private String name;

    public static final class c {
        public static g a() {
            return new g();
        }
    }

    public g a(String name) {
        this.name = name;
        return this;
    }

    public f_2 a() {
        return new f_2(name);
    }
}
