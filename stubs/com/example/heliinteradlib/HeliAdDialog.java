/*
 * Stand-in for the "heliinteradlib" ad library (not served by any registry we reach; ad services
 * are not rebuilt): with no ad to show, the ad dialog is dismissed as soon as it is asked to show.
 */
package com.example.heliinteradlib;

import android.app.Activity;

public class HeliAdDialog {

    private HeliAdDismissListener mListener;

    public HeliAdDialog(Activity activity) {
    }

    public void setHeliAdDismissListener(HeliAdDismissListener listener) {
        mListener = listener;
    }

    public void showHeliInter() {
        if (mListener != null) {
            mListener.onInterDismiss("no ad");
        }
    }

    public interface HeliAdDismissListener {

        void onInterDismiss(String s);
    }
}
