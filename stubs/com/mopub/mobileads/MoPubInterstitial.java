/*
 * Stand-in for the MoPub ad SDK (not served by any registry we reach; ad services are not
 * rebuilt): the listener type that the main screen implements. No MoPub ad is ever made.
 */
package com.mopub.mobileads;

/**
 * Has no load or show, unlike the SDK's class.
 */
public class MoPubInterstitial {

    public interface InterstitialAdListener {

        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
