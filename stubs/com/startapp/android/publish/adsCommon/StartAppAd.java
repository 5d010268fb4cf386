/*
 * Stand-in for the StartApp ad SDK (not served by any registry we reach; ad services are not
 * rebuilt): there is never an ad, so showing one reports at once that none was displayed.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void showAd(AdDisplayListener listener) {
        // Passes null where the SDK passes the ad.
        listener.adNotDisplayed(null);
    }
}
