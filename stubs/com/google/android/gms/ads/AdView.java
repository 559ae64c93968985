// Stand-in for AdMob's AdView. Ads are a service that is not rebuilt here: this plain view shows no
// ad, keeps its listener and counts the load requests it gets. Its size is always BANNER.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;
    private int loadRequests;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSize getAdSize() {
        return AdSize.BANNER;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // Only counts the call; AdMob's AdView fetches an ad and reports to the listener.
        loadRequests++;
    }

    public int getLoadRequests() {
        return loadRequests;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
