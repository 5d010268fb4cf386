/*
 * Stand-in for the StartApp ad SDK (not served by any registry we reach; ad services are not
 * rebuilt): what happened to an ad that was asked to show.
 */
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdDisplayListener {

    void adHidden(Ad ad);

    void adDisplayed(Ad ad);

    void adClicked(Ad ad);

    void adNotDisplayed(Ad ad);
}
