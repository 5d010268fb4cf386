/*
 * Stand-in for the v7 support library's AppCompatActivity, which no registry we reach serves.
 * Built on support-v4's FragmentActivity; it keeps a support action bar made from a Toolbar apart
 * from the platform's getActionBar(), and lets the platform create a platform Fragment declared in a
 * layout, as the real library does.
 */
package android.support.v7.app;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

public class AppCompatActivity extends FragmentActivity {

    private ActionBar mSupportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        // Unlike the library, the Toolbar is only wrapped here; it is not given the activity's
        // title or options menu.
        mSupportActionBar = new ActionBar(this, toolbar);
    }

    public ActionBar getSupportActionBar() {
        return mSupportActionBar;
    }

    /**
     * support-v4 r7 would cast every fragment tag to its own Fragment; null hands a platform
     * Fragment on to the platform's inflater.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if ("fragment".equals(name) && !isSupportFragment(attrs)) {
            return null;
        }
        return super.onCreateView(name, context, attrs);
    }

    private boolean isSupportFragment(AttributeSet attrs) {
        String fname = attrs.getAttributeValue(null, "class");
        if (fname == null) {
            fname = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
        }
        try {
            return Fragment.class.isAssignableFrom(Class.forName(fname, false, getClassLoader()));
        } catch (Exception e) {
            return false;
        }
    }
}
