/*
 * Stand-in for Google Play services ads (not served by any registry we reach; ad services are not
 * rebuilt): the listener of an ad. The stand-in never has an ad, so nothing calls it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
