/*
 * Stand-in for the StartApp ad SDK (not served by any registry we reach; ad services are not
 * rebuilt): there is no ad service to set up.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    /**
     * Does nothing, unlike the SDK's setup.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
