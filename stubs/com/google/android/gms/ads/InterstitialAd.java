/*
 * Stand-in for Google Play services ads (not served by any registry we reach; ad services are not
 * rebuilt): a full-screen ad that never loads, so isLoaded() stays false and the app goes on as it
 * does when no ad is there.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false: loadAd here never loads, unlike the library.
        return false;
    }

    public void show() {
    }
}
