/*
 * Stand-in for Google Play services ads (not served by any registry we reach; ad services are not
 * rebuilt): a banner slot that never receives an ad, so it takes no room on the screen.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always zero size, whereas a real banner takes room.
        setMeasuredDimension(0, 0);
    }
}
