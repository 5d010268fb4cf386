/*
 * Stand-in for the multidex support library (not served by any registry we reach). The platforms
 * this app runs on (API 21 and later) load every dex file of an app natively, so there is nothing
 * to install.
 */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
