/*
 * Stand-in for the v7 support library's ActionBar (not served by any registry we reach): the bar
 * that AppCompatActivity.setSupportActionBar makes from a Toolbar, with the one member the app calls.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class ActionBar {

    private final Activity mActivity;
    private final Toolbar mToolbar;

    ActionBar(Activity activity, Toolbar toolbar) {
        mActivity = activity;
        mToolbar = toolbar;
    }

    /** Shows the application's icon at the start of the bar, or removes it. */
    public void setDisplayShowHomeEnabled(boolean showHome) {
        mToolbar.setLogo(showHome
                ? mActivity.getApplicationInfo().loadIcon(mActivity.getPackageManager()) : null);
    }
}
