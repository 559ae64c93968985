// Stand-in for AdMob's AdRequest: a request with no settings.
package com.google.android.gms.ads;

public final class AdRequest {
    /**
     * Unlike AdMob's builder, it has no setters.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
