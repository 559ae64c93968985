// Stand-in for AdMob's AdListener. The stand-in AdView loads no ad, so nothing is ever called on it.
package com.google.android.gms.ads;

/**
 * Has none of the callbacks of AdMob's AdListener.
 */
public abstract class AdListener {
}
