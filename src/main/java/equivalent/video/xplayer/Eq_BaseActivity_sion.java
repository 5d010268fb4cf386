/*
 * Base FragmentActivity that, on create, applies app-wide display flags to every subclass
 * (portrait lock, keep-screen-on, resize for the keyboard, hidden action bar). changePage swaps a
 * fragment into R.id.container.
 */
package equivalent.video.xplayer;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

public class Eq_BaseActivity_sion extends FragmentActivity {

    /**
     * Static and volatile, so a write from any thread is seen by the next activity to read them;
     * this class reads them only in onCreate, so a change affects activities created afterwards.
     */
    public static volatile boolean isPortraitMode, isSleepMode, isBuiltInVideoViewer,isSwitchNextVideo;
    public static volatile int sSortOrder, sLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the flag is false, no orientation is requested and the activity's current setting
        // stands.
        if (isPortraitMode) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (isSleepMode) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ActionBar ab = getActionBar();
        if(ab!=null) {
            ab.hide();
        }
    }

    protected void changePage(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            // replace removes whatever fragment occupies the container; commit schedules the
            // change for a later pass of the main loop rather than applying it at once.
            fm.beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

}
