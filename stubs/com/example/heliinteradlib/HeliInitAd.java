/*
 * Stand-in for the "heliinteradlib" ad library (not served by any registry we reach; ad services
 * are not rebuilt): loading an ad always reports an error, never a loaded list.
 */
package com.example.heliinteradlib;

import android.content.Context;

import java.util.ArrayList;

public class HeliInitAd {

    private HeliInterAdListener mListener;

    public HeliInitAd(Context context) {
    }

    public void setHeliInterAdListener(HeliInterAdListener listener) {
        mListener = listener;
    }

    public void HeliLoadAd(Context context, String packageName) {
        if (mListener != null) {
            mListener.onInterAdError("no ad service");
        }
    }

    public interface HeliInterAdListener {

        void onInterAdReady(String string);

        void onInterAdError(String s);

        void onInterAdLoaded(ArrayList<InterItems> arrayList);
    }
}
