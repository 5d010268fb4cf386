/*
 * Stand-in for Google Play services ads (not served by any registry we reach; ad services are not
 * rebuilt): the size of a banner.
 */
package com.google.android.gms.ads;

public class AdSize {

    /**
     * Holds no width or height, unlike the library's.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
