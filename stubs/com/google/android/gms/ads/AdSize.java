// Stand-in for AdMob's AdSize: the banner size alone, 320x50 dp.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Only a height; AdMob's AdSize also has a width.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
